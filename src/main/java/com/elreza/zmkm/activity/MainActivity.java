/*
 * Runs the main screen: a bottom bar with a centre circle button and "life" and "mine" tabs, over
 * one content frame where fragments are stacked and switched by hiding and showing them. The
 * centre button stands for one of twelve items, numbered 0 to 11, and that number is stored in the
 * preference "current_bottom_center_item". getCenterFragment reads it at start, mReceiver writes
 * it, and refreshFragment applies it on a later centre tap. Broadcasts registered in onCreate
 * drive the centre animation, the notice icon, the bottom bar's visibility and grid clicks, and
 * clickEventResponse turns a grid click into a full-screen fragment or a guide activity.
 * getFragmentTransaction opens almost every switch by hiding the known fragments. A timer polls
 * the server every 5 s and sends the user to login when the account is used on another device or
 * is locked.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.fragment.BlankFragment;
import com.elreza.zmkm.fragment.FWDJFragment;
import com.elreza.zmkm.fragment.GiftFragment;
import com.elreza.zmkm.fragment.LifeFragment;
import com.elreza.zmkm.fragment.MineFragment;
import com.elreza.zmkm.fragment.OpenDoorFragment;
import com.elreza.zmkm.fragment.SpjkFragment;
import com.elreza.zmkm.fragment.SspFragment;
import com.elreza.zmkm.fragment.TopicFragment;
import com.elreza.zmkm.fragment.ZmkmSqggFragment;
import com.elreza.zmkm.model.LifeItemModel;
import com.elreza.zmkm.model.UserSafeInfo;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Set to the most recently created activity in onCreate; nothing in this class clears it.
	 */
	public static MainActivity instance = null;
	/**
	 * True from the first back press until a second press exits the app or taskOut resets it 2000
	 * ms later.
	 */
	private static boolean isExit = false;
	/**
	 * Set only inside taskOut, and static, so the reset task is scheduled at most once per
	 * process; a TimerTask instance can't be scheduled twice.
	 */
	private static boolean hasTask = false;
	

	/**
	 * One field per centre item, each created the first time it's needed: OpenDoor 0, Sqgg 1, Wygj
	 * 2, Kmyl 3, Shsm 4, Fwdj 5, Llhz 6, Hxsq 7, Jtyj 8, Spjk 9, Jtjk 10, Ssp 11.
	 */
	private Fragment mOpenDoorFragment;
	private Fragment mSqggFragment;
	private Fragment mWygjFragment;
	private Fragment mKmylFragment;
	private Fragment mShsmFragment;
	private Fragment mFwdjFragment;
	private Fragment mLlhzFragment;
	private Fragment mHxsqFragment;
	private Fragment mJtyjFragment;
	private Fragment mJtjkFragment;
	private Fragment mSpjkFragment;
	private Fragment mSspFragment;
	
	/**
	 * Tags passed to add() and looked up with findFragmentByTag() to tell whether an item's
	 * fragment is already in the frame. Several items share the BlankFragment class, so for them
	 * only the tag tells which item is present.
	 */
	private String mOpenTag = "openfragment";
	private String mSqggTag = "sqggfragment";
	private String mWygjTag = "wygjfragment";
	private String mKmylTag = "kmylfragment";
	private String mShsmTag = "shsmfragment";
	private String mFwdjTag = "fwdjfragment";
	private String mLlhzTag = "llhzfragment";
	private String mHxsqTag = "hxsqfragment";
	private String mJtyjTag = "jtyjfragment";
	private String mJtjkTag = "tjjkfragment";
	private String mSpjkTag = "spjkfragment";
	private String mSspTag = "sspfragment";
	
	/**
	 * Support manager holding every fragment placed in R.id.main_content_flayout.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Holds the last transaction built by getFragmentTransaction; it is replaced on each call and
	 * isn't reused after a commit.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * Life and mine are added once in onCreate and then only hidden or shown. mCenterFragment
	 * points at whichever item fragment the centre button currently stands for.
	 */
	private Fragment mLifeFragment;
	private Fragment mCenterFragment;
	private Fragment mMineFragment;

	/**
	 * The centre circle is two stacked images, a background and the item icon, which
	 * bottomCenterAnimation scales separately.
	 */
	private LinearLayout mBottomBarLayout;
	private ImageView mBottomCircleBgImg;
	private ImageView mBottomCircleContentImg;
	private TextView mBottomCenterTxt;
	private TextView mBottomLifeTxt;
	private TextView mBottomMineTxt;
	private RelativeLayout mLifeRl;
	private ImageView mLifeImg;

	private RelativeLayout mMineRl;
	private ImageView mMineImg;

	/**
	 * Tag of mCenterFragment; set together with it in getCenterFragment and refreshFragment, and
	 * returned by getCenterTag.
	 */
	private String mCenterTag = "";

	/**
	 * Notice marker toggled by the noticeicon broadcasts.
	 */
	private ImageView mNoticeImg;

	/**
	 * The timer and task behind the double back-press exit; taskOut re-arms the first press after
	 * 2000 ms.
	 */
	Timer tExit = new Timer();
	TimerTask taskOut = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	/**
	 * False while a full-screen item hides the bottom bar. The back key then returns to the main
	 * view instead of counting toward exit.
	 */
	private boolean mInMainUI = true;
	/**
	 * Application object whose flag, flow and user fields are shared with the login flow and read
	 * when exiting.
	 */
	private ZMKMApplication zMKMApplication;

	/**
	 * Builds the view, places the three top-level fragments plus the centre fragment, registers
	 * the broadcast receiver and starts the polling timer. The calls run in this order because
	 * getCenterFragment writes to the centre text and icon, so the views must be found first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		// Published before any fragment is added, so code reaching MainActivity.instance during
		// fragment start-up already sees this activity.
		instance = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		zMKMApplication = (ZMKMApplication) getApplication();

		
			// Always created up front: getCenterFragment falls back to it, and
			// getFragmentTransaction hides it whenever it isn't the centre.
			mOpenDoorFragment = new OpenDoorFragment();
		
		mNoticeImg = (ImageView) findViewById(R.id.iv_tip);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.main_bottom_bar_rl);
		mBottomCircleBgImg = (ImageView) findViewById(R.id.main_bottom_center_bg_img);
		mBottomCircleContentImg = (ImageView) findViewById(R.id.main_bottom_center_content_img);

		mMineRl = (RelativeLayout) findViewById(R.id.main_bottom_mine_layout);
		mLifeRl = (RelativeLayout) findViewById(R.id.main_bottom_life_layout);

		mMineImg = (ImageView) findViewById(R.id.main_bottom_mine_img);

		mLifeImg = (ImageView) findViewById(R.id.main_bottom_life_img);

		mBottomCenterTxt = (TextView) findViewById(R.id.main_bottom_center_txt);
		mBottomLifeTxt = (TextView) findViewById(R.id.main_bottom_life_txt);
		mBottomMineTxt = (TextView) findViewById(R.id.main_bottom_mine_txt);

		mBottomCircleBgImg.setOnClickListener(this);
		mBottomCircleContentImg.setOnClickListener(this);
		mBottomCenterTxt.setOnClickListener(this);

		mMineRl.setOnClickListener(this);
		mLifeRl.setOnClickListener(this);

		// Life, centre and mine are created before any transaction, because the transactions below
		// hide them by reference.
		fragmentManager = getSupportFragmentManager();
		mLifeFragment = new LifeFragment();
		mCenterFragment = getCenterFragment();
		mMineFragment = new MineFragment();
		// When the centre item is not OpenDoor, OpenDoor is still added, without a tag, so later
		// hide() and show() calls on it act on an attached fragment. When it is the centre, it is
		// added once below under mOpenTag.
		if(!(mCenterFragment instanceof OpenDoorFragment)){
			fragmentManager.beginTransaction()
			.add(R.id.main_content_flayout, mOpenDoorFragment).commit();
			
		}
		// Each commit is queued separately on the same manager and runs in order, so the hide()
		// calls below act on fragments already added here.
		fragmentManager.beginTransaction()
		.add(R.id.main_content_flayout, mLifeFragment).commit();
		fragmentManager.beginTransaction()
				.add(R.id.main_content_flayout, mMineFragment).commit();
		// The centre fragment is added last with its tag and is the only one left visible; life,
		// mine and a non-centre OpenDoor are hidden in the same step.
		if(!(mCenterFragment instanceof OpenDoorFragment)){
			
			fragmentManager.beginTransaction().hide(mLifeFragment).hide(mMineFragment).hide(mOpenDoorFragment)
			.add(R.id.main_content_flayout, mCenterFragment, mCenterTag)
					.commit();
		}else{
			fragmentManager.beginTransaction().hide(mLifeFragment).hide(mMineFragment)
			.add(R.id.main_content_flayout, mCenterFragment, mCenterTag)
			.commit();
		}

		// Clears all tab highlights and then marks the centre text, so showBottomBar later reshows
		// the centre fragment.
		initBottomItemStatus();
		mBottomCenterTxt.setSelected(true);

		// One receiver handles the six actions; mReceiver switches on the action string.
		IntentFilter intentfilter = new IntentFilter("bottom_circle_exchange_animation");
		intentfilter.addAction("com.elreza.zmkm.noticeicon.hidden");
		intentfilter.addAction("com.elreza.zmkm.noticeicon.show");
		intentfilter.addAction("com.elreza.zmkm.gridview.itemclick");
		intentfilter.addAction("com.elreza.zmkm.mainactivity.bottombarhidden");
		intentfilter.addAction("com.elreza.zmkm.mainactivity.bottombarshow");
		// The permission argument limits delivery to senders that hold
		// Constants.BROADCAST_PERMISSION; the null handler means onReceive runs on the main
		// thread.
		registerReceiver(mReceiver, intentfilter, Constants.BROADCAST_PERMISSION, null);
		
		// Starts polling only if the stored flag shows no timer is running already; see
		// startTimerTask.
		startTimerTask();
		
	}

	/**
	 * When the user is logged out, the centre fragment is shown again with everything else hidden.
	 * If the application flag reads "exit", this activity is replaced by the login screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mBottomCircleContentImg.isSelected()) {
		} else {
			// An empty authToken means no logged-in user.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.this))) {
				fragmentTransaction = getFragmentTransaction();
				fragmentTransaction.show(mCenterFragment).commitAllowingStateLoss();
				// Flag and flow are reset before leaving, so returning to a later MainActivity
				// doesn't trigger this redirect again.
				if ("exit".equals(zMKMApplication.flag)) {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					zMKMApplication.flow = "login";
					zMKMApplication.flag = "";
					startActivity(intent);
					finish();
				}
				
			}

		}
	}
	
	/**
	 * Shows a two-button dialog whose confirm button opens JoinCommActivity. Both cancel listeners
	 * only dismiss it. Called from the life tab when the "isIn" preference is "0".
	 */
	private void showGestureForgetPWDTips() {
		final CustomDialog3 customDialog = new CustomDialog3(MainActivity.this, 2);
		customDialog.setOKText("立即加入");
		customDialog.setCancleText("稍后再说");
		customDialog.setTipMsg(getResources().getString(R.string.blanktips));
		customDialog.setOkBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(MainActivity.this, JoinCommActivity.class);
				startActivity(intent);
			}
		});

		customDialog.setCancelBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.setModifyCancelBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Unregisters the receiver registered in onCreate. The timer is left running here; it is
	 * cancelled on back-exit or by mHandlerForLock.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Setting the field to null stops a second unregister, which the platform rejects with
		// IllegalArgumentException.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * A result code of 100 carries a "position" extra and replays that grid item's click through
	 * clickEventResponse. Any other result is passed to MineFragment.myResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// clickEventResponse starts LifePageFirstActivity with request code 99; its result comes
		// back here.
		if (resultCode == 100) {
			int position = data.getIntExtra("position", 0);
			clickEventResponse(position);
		} else {
			// Any exception thrown by the cast or by myResult is caught and dropped, so a failure
			// in the mine fragment never reaches the activity.
			try {
				((MineFragment) mMineFragment).myResult(requestCode, resultCode, data);
			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back is handled in two ways. In the main view it needs two presses within 2000 ms to quit;
	 * for example, a press at 0 ms arms isExit and a press at 1500 ms exits. In a full-screen item
	 * it closes the item and brings the bottom bar back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mInMainUI) {
				// The first press only shows a toast and, the first time in the process, schedules
				// the reset that clears isExit after 2000 ms.
				if (isExit == false) {
					isExit = true; // 准备退出
					Toast.makeText(this, "再按一次退出程序", 2000).show();
					// Once taskOut has run, hasTask stays true, so no further reset is scheduled
					// in this process.
					if (!hasTask) {
						tExit.schedule(taskOut, 2000);
					}
				} else {
					// Exit path: clears the "isOpen" preference, saves the user object, stops
					// polling, logs out of the ECDevice SDK when connected, then finishes and ends
					// the process.
					isExit = false;
					SharedPreferencesUtils.setSharedPreferences("isOpen", "", MainActivity.this);
					
					// The user object is written to storage under "my_user" before the process
					// ends.
					if (zMKMApplication.user != null) {
						OtherHelper.saveObject(MainActivity.this, "my_user", zMKMApplication.user);
					}
					// Cancelling the polling timer stops its 5 s ticks before the process goes
					// away.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					
					// Logout is called only while the SDK reports CONNECT_SUCCESS.
					if (ECDevice.ECConnectState.CONNECT_SUCCESS == SDKCoreHelper.getConnectState()) {
						SDKCoreHelper.logout();
					}
					// Clearing this flag lets startTimerTask start polling again on the next
					// launch; it starts only when the flag is empty.
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.starttimertask", "", MainActivity.this);
					// System.exit(0) ends the whole process after finish(), so static fields such
					// as isExit and hasTask start fresh next time.
					finish();
					System.exit(0);
				}
			} else {
				// Pops the back stack only when OpenDoor is hidden. Only clickEventResponse case
				// 3, on its "2" path, adds a transaction to the back stack.
				if (mOpenDoorFragment.isHidden()) {
					getSupportFragmentManager().popBackStack();
				}
				// The bottombarshow broadcast goes through mReceiver, which sets mInMainUI back to
				// true and calls showBottomBar.
				Constants.IsFullScreen = false;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			}
		}
		// Returns true for the back key; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens YinDaoNewActivity on top of this activity without finishing it.
	 */
	public void refresh(){
		Intent intent = new Intent(MainActivity.this, YinDaoNewActivity.class);
		startActivity(intent);
	}

	/**
	 * Swaps the centre button to a new icon and label in two 500 ms phases. First the background
	 * grows from 1 to 1.2 while the icon shrinks horizontally to zero width. At the midpoint the
	 * icon and text are replaced, then the background shrinks back to 1 and the icon grows from 0
	 * to full size, about 1000 ms in all.
	 */
	private void bottomCenterAnimation(final String centerName, final int resourceId) {

		// Each ScaleAnimation is centred on the view (pivot 0.5, 0.5 relative to itself).
		// setFillAfter(false) returns every view to its normal scale when its phase ends.
		AnimationSet beginAnimationSet = new AnimationSet(true);
		ScaleAnimation beginBgAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		beginBgAnimation.setDuration(500);
		beginBgAnimation.setFillAfter(false);
		
		// Run on the icon view from the background set's onAnimationStart, so both views start
		// scaling together.
		final ScaleAnimation beginContentAnimation = new ScaleAnimation(1, 0.0f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		beginContentAnimation.setDuration(500);
		beginContentAnimation.setFillAfter(false);
		
		beginAnimationSet.addAnimation(beginBgAnimation);

		final AnimationSet endAnimationSet = new AnimationSet(true);
		ScaleAnimation endBgAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		endBgAnimation.setDuration(500);
		endBgAnimation.setFillAfter(false);
		
		// Scales from 0 in both axes, while the first phase shrank only X, so the new icon grows
		// out of a point.
		final ScaleAnimation endContentAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		endContentAnimation.setDuration(500);
		endContentAnimation.setFillAfter(false);
		
		endAnimationSet.addAnimation(endBgAnimation);
		
		// Chains the two phases: the end of the first starts the second.
		beginAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mBottomCircleContentImg.startAnimation(beginContentAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The image and text are replaced while the icon is collapsed, so the swap doesn't
				// show.
				mBottomCircleContentImg.setImageResource(resourceId);
				mBottomCircleBgImg.startAnimation(endAnimationSet);
				mBottomCenterTxt.setText(centerName);
			}
		});
		
		// Second phase: starting the background set also starts the icon's regrow animation.
		endAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mBottomCircleContentImg.startAnimation(endContentAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// Only the background set is started here; the icon animations are started by the
		// listeners above.
		mBottomCircleBgImg.startAnimation(beginAnimationSet);
	}

	/**
	 * Makes the stored item the centre fragment when the centre is tapped while hidden. If the
	 * item's fragment isn't in the manager yet, it is added with its tag; otherwise it is shown.
	 * For example, with "4" stored and the Wygj BlankFragment current, the class matches but the
	 * tag differs, so Shsm becomes the centre. On first use findFragmentByTag(mShsmTag) returns
	 * null and the fragment is added; later taps just show it. The centre text and icon are not
	 * changed here; mReceiver has already animated them.
	 */
	private void refreshFragment() {
		int position;
		// An empty value means no item has been chosen yet, and position 0 is used.
		String currentItem = SharedPreferencesUtils.getSharedPreferences("current_bottom_center_item", MainActivity.this);
		if (TextUtils.isEmpty(currentItem)) {
			position = 0;
		} else {
			// mReceiver stores String.valueOf of an int, so the stored text is a decimal number.
			position = Integer.parseInt(currentItem);
		}
		// The centre view keeps the bottom bar, so full-screen mode is turned off.
		Constants.IsFullScreen = false;
		boolean needChange = false;
		Fragment fg = null;
		// An index outside 0 to 11 leaves mCenterFragment unchanged, and the code below just shows
		// it again.
		switch (position) {
		case 0:
			if (!(mCenterFragment instanceof OpenDoorFragment)) {
				fg = fragmentManager.findFragmentByTag(mOpenTag);
				mCenterTag = mOpenTag;
				if (fg == null) {
					needChange = true;
				}
				mCenterFragment = mOpenDoorFragment;
			}
			break;
		case 1:
			// Cases backed by BlankFragment also compare the tag, because the class alone can't
			// tell items 2, 4, 6, 8 and 10 apart.
			if (!(mCenterFragment instanceof ZmkmSqggFragment)|| !mCenterTag.equals(mSqggTag)) {
				fg = fragmentManager.findFragmentByTag(mSqggTag);
				mCenterTag = mSqggTag;
				if (fg == null) {
					needChange = true;
				}
				
				if (mSqggFragment == null) {
					mSqggFragment = new ZmkmSqggFragment();
				}
				mCenterFragment = mSqggFragment;
			}
			break;
		case 2:
			if (!(mCenterFragment instanceof BlankFragment)|| !mCenterTag.equals(mWygjTag)) {
				fg = fragmentManager.findFragmentByTag(mWygjTag);
				mCenterTag = mWygjTag;
				if (fg == null) {
					needChange = true;
				}
				if (mWygjFragment == null) {
					mWygjFragment = new BlankFragment(2);
				}
				mCenterFragment = mWygjFragment;
			}
			break;
		case 3:
			if (!(mCenterFragment instanceof GiftFragment)) {
				fg = fragmentManager.findFragmentByTag(mKmylTag);
				mCenterTag = mKmylTag;
				if (fg == null) {
					needChange = true;
				}
				if (mKmylFragment == null) {
					mKmylFragment = new GiftFragment();
				}
				mCenterFragment = mKmylFragment;
			}
			break;
		case 4:
			if (!(mCenterFragment instanceof BlankFragment)|| !mCenterTag.equals(mShsmTag)) {
				fg = fragmentManager.findFragmentByTag(mShsmTag);
				mCenterTag = mShsmTag;
				if (fg == null) {
					needChange = true;
				}
				if (mShsmFragment == null) {
					mShsmFragment = new BlankFragment(4);
				}
				mCenterFragment = mShsmFragment;
			}
			break;
		case 5:
			if (!(mCenterFragment instanceof FWDJFragment)) {
				fg = fragmentManager.findFragmentByTag(mFwdjTag);
				mCenterTag = mFwdjTag;
				if (fg == null) {
					needChange = true;
				}
				if (mFwdjFragment == null) {
					mFwdjFragment = new FWDJFragment();
				}
				mCenterFragment = mFwdjFragment;
			}
			break;
		case 6:
			if (!(mCenterFragment instanceof BlankFragment)|| !mCenterTag.equals(mLlhzTag)) {
				fg = fragmentManager.findFragmentByTag(mLlhzTag);
				mCenterTag = mLlhzTag;
				if (fg == null) {
					needChange = true;
				}
				if (mLlhzFragment == null) {
					mLlhzFragment = new BlankFragment(6);
				}
				mCenterFragment = mLlhzFragment;
			}
			break;
		case 7:
			if (!(mCenterFragment instanceof TopicFragment)) {
				fg = fragmentManager.findFragmentByTag(mHxsqTag);
				mCenterTag = mHxsqTag;
				if (fg == null) {
					needChange = true;
				}
				if (mHxsqFragment == null) {
					mHxsqFragment = new TopicFragment();
				}
				mCenterFragment = mHxsqFragment;
			}
			break;
		case 8:
			if (!(mCenterFragment instanceof BlankFragment)|| !mCenterTag.equals(mJtyjTag)) {
				fg = fragmentManager.findFragmentByTag(mJtyjTag);
				mCenterTag = mJtyjTag;
				if (fg == null) {
					needChange = true;
				}
				if (mJtyjFragment == null) {
					mJtyjFragment = new BlankFragment(8);
				}
				mCenterFragment = mJtyjFragment;
			}
			break;
		case 9:
			if (!(mCenterFragment instanceof SpjkFragment)) {
				fg = fragmentManager.findFragmentByTag(mSpjkTag);
				mCenterTag = mSpjkTag;
				if (fg == null) {
					needChange = true;
				}
				if (mSpjkFragment == null) {
					mSpjkFragment = new SpjkFragment();
				}
				mCenterFragment = mSpjkFragment;
			}
			break;
		case 10:
			if (!(mCenterFragment instanceof BlankFragment)|| !mCenterTag.equals(mJtjkTag)) {
				fg = fragmentManager.findFragmentByTag(mJtjkTag);
				mCenterTag = mJtjkTag;
				if (fg == null) {
					needChange = true;
				}
				if (mJtjkFragment == null) {
					mJtjkFragment = new BlankFragment(10);
				}
				mCenterFragment = mJtjkFragment;
			}
			break;
		case 11:
			if (!(mCenterFragment instanceof SspFragment)) {
				fg = fragmentManager.findFragmentByTag(mSspTag);
				mCenterTag = mSspTag;
				if (fg == null) {
					needChange = true;
				}
				if (mSspFragment == null) {
					mSspFragment = new BlankFragment(11);
				}
				mCenterFragment = mSspFragment;
			}
			break;
		}
		
		// needChange is true only when a case switched the centre and found no fragment under the
		// new tag.
		if (needChange) {
			// OpenDoor is already in the manager from onCreate, but without mOpenTag when it
			// wasn't the first centre, so the lookup misses. Hiding and then showing it in one
			// transaction leaves it visible without adding it twice.
			if(mCenterFragment instanceof OpenDoorFragment){
				fragmentManager.beginTransaction().hide(mLifeFragment)
				.hide(mCenterFragment).hide(mMineFragment).show(mCenterFragment).commitAllowingStateLoss();
			}else{
				// OpenDoor, life and mine are hidden and the new centre is added under its tag, so
				// the next lookup finds it.
				fragmentManager.beginTransaction().hide(mOpenDoorFragment).hide(mLifeFragment)
				.hide(mMineFragment).add(R.id.main_content_flayout, mCenterFragment, mCenterTag)
				.commitAllowingStateLoss();
			}
		} else {
			// getFragmentTransaction hides the others and this transaction shows the centre
			// fragment, whether or not it changed.
			getFragmentTransaction().show(mCenterFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Used once, in onCreate, before anything is added. Maps the stored index to its fragment,
	 * creating it if needed, sets mCenterTag, and writes the item's label and icon straight to the
	 * centre button with no animation. For example, a missing preference gives 0, so OpenDoor with
	 * the app name.
	 */
	private Fragment getCenterFragment() {
		Constants.IsFullScreen = false;
		int position;
		String currentItem = SharedPreferencesUtils.getSharedPreferences("current_bottom_center_item", MainActivity.this);
		if (TextUtils.isEmpty(currentItem)) {
			position = 0;
		} else {
			position = Integer.parseInt(currentItem);
		}
		Fragment fragment = null;
		// Each case pairs one fragment field with its tag, a label and a bottom icon, and uses the
		// same numbering as refreshFragment and clickEventResponse.
		switch (position) {
		case 0:
			if (null == mOpenDoorFragment) {
				mOpenDoorFragment = new OpenDoorFragment();
			}
			fragment = mOpenDoorFragment;
			mCenterTag = mOpenTag;
			// Label and icon are set only inside the cases, so an unknown index keeps the layout's
			// default centre text and icon.
			mBottomCenterTxt.setText(getResources().getString(R.string.app_name));
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_zmkm_bottom_icon));
			break;
		case 1:
			if (null == mSqggFragment) {
				mSqggFragment = new ZmkmSqggFragment();
			}
			fragment = mSqggFragment;
			mCenterTag = mSqggTag;
			mBottomCenterTxt.setText("社区公告");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_sqgg_bottom_icon));
			break;
		case 2:
			if (null == mWygjFragment) {
				mWygjFragment = new BlankFragment(2);
			}
			fragment = mWygjFragment;
			mCenterTag = mWygjTag;
			mBottomCenterTxt.setText("物业管家");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_wygj_bottom_icon));
			break;
		case 3:
			if (null == mKmylFragment) {
				mKmylFragment = new GiftFragment();
			}
			fragment = mKmylFragment;
			mCenterTag = mKmylTag;
			mBottomCenterTxt.setText("开门有礼");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_kmyl_bottom_icon));
			break;
		case 4:
			if (null == mShsmFragment) {
				mShsmFragment = new BlankFragment(4);
			}
			fragment = mShsmFragment;
			mCenterTag = mShsmTag;
			mBottomCenterTxt.setText("送货上门");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_shsm_bottom_icon));
			break;
		case 5:
			if (null == mFwdjFragment) {
				mFwdjFragment = new FWDJFragment();
			}
			fragment = mFwdjFragment;
			mCenterTag = mFwdjTag;
			mBottomCenterTxt.setText("服务到家");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_fwdj_bottom_icon));
			break;
		case 6:
			if (null == mLlhzFragment) {
				mLlhzFragment = new BlankFragment(6);
			}
			fragment = mLlhzFragment;
			mCenterTag = mLlhzTag;
			mBottomCenterTxt.setText("邻里互助");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_llhz_bottom_icon));
			break;
		case 7:
			if (null == mHxsqFragment) {
				mHxsqFragment = new TopicFragment();
			}
			fragment = mHxsqFragment;
			mCenterTag = mHxsqTag;
			mBottomCenterTxt.setText("和谐社区");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_hxsq_bottom_icon));
			break;
		case 8:
			if (null == mJtyjFragment) {
				mJtyjFragment = new BlankFragment(8);
			}
			fragment = mJtyjFragment;
			mCenterTag = mJtyjTag;
			mBottomCenterTxt.setText("家庭宜居");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_jtyj_bottom_icon));
			break;
		case 9:
			if (null == mSpjkFragment) {
				mSpjkFragment = new SpjkFragment();
				mCenterTag = mSpjkTag;
			}
			fragment = mSpjkFragment;
			mBottomCenterTxt.setText("门禁对讲");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_djjk_bottom_icon));
			break;
		case 10:
			if (null == mJtjkFragment) {
				mJtjkFragment = new BlankFragment(10);
				mCenterTag = mJtjkTag;
			}
			fragment = mJtjkFragment;
			mCenterTag = mJtjkTag;
			mBottomCenterTxt.setText("视频监控");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_jtsk_bottom_icon));
			break;
		case 11:
			if (null == mSspFragment) {
				mSspFragment = new BlankFragment(11);
				mCenterTag = mSspTag;
			}
			fragment = mSspFragment;
			mCenterTag = mSspTag;
			mBottomCenterTxt.setText("随手拍");
			mBottomCircleContentImg.setImageDrawable(getResources().getDrawable(R.drawable.lifefragment_ssp_bottom_icon));
			break;
		}
		// Any index with no case falls back to OpenDoor and its tag, so onCreate never receives
		// null.
		if(fragment == null){
			fragment = mOpenDoorFragment;
			mCenterTag = mOpenTag;
		}
		return fragment;
	}

	/**
	 * Responds to a grid item by its position. Each item has its own guide preference key,
	 * "com.elreza.zmkm.lifeguide." plus a suffix. An empty key starts LifePageFirstActivity for
	 * request 99 with the position. A key of "2" is consumed once: it is cleared back to empty,
	 * and for items 0, 1, 3, 5, 7 and 9 the fragment also opens. Any other value opens the item
	 * full screen: the fragment is added under its tag or shown, IsFullScreen is set and
	 * bottombarhidden is broadcast so mReceiver hides the bar.
	 */
	private void clickEventResponse(int position) {
		// Only case 0 commits this transaction; the other cases build and commit their own through
		// getFragmentTransaction.
		fragmentTransaction = getFragmentTransaction();
		Intent intent = new Intent();

		// Positions outside 0 to 11 match no case, so nothing is opened.
		switch (position) {
		case 0:
			// After a "2" key is cleared, the next click on the same item finds it empty and opens
			// the guide activity again.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.zmkm", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				// The guide activity's result is handled in onActivityResult; code 100 with a
				// position replays this method.
				startActivityForResult(intent, 99);
			} else {
				// Case 0 never adds OpenDoor, because onCreate always places it in the manager.
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.zmkm", MainActivity.this))){
					Fragment fg = fragmentManager.findFragmentByTag(mOpenTag);
					fragmentTransaction.show(mOpenDoorFragment).commitAllowingStateLoss();
					// Cleared after the show is committed, so this branch runs only once per "2"
					// value.
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.zmkm", "",
							MainActivity.this);
					
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					break;
				}
				Fragment fg = fragmentManager.findFragmentByTag(mOpenTag);
				fragmentTransaction.show(mOpenDoorFragment).commitAllowingStateLoss();
				
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 1:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.sqgg", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.sqgg", MainActivity.this))){
					if (fragmentManager.findFragmentByTag(mSqggTag) == null) {
						if (mSqggFragment == null) {
							mSqggFragment = new ZmkmSqggFragment();
						}
						getFragmentTransaction().add(R.id.main_content_flayout, mSqggFragment, mSqggTag)
						.commitAllowingStateLoss();
					} else {
						getFragmentTransaction().show(mSqggFragment).commitAllowingStateLoss();
					}
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.sqgg", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mSqggTag) == null) {
					if (mSqggFragment == null) {
						mSqggFragment = new ZmkmSqggFragment();
					}
					getFragmentTransaction().add(R.id.main_content_flayout, mSqggFragment, mSqggTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mSqggFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 2:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.wygj", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.wygj", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.wygj", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mWygjTag) == null) {
					if (mWygjFragment == null) {
						mWygjFragment = new BlankFragment(2);
					}
					getFragmentTransaction().add(R.id.main_content_flayout, mWygjFragment, mWygjTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mWygjFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 3:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.kmyl", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.kmyl", MainActivity.this))){
					if (fragmentManager.findFragmentByTag(mKmylTag) == null) {
						if (mKmylFragment == null) {
							mKmylFragment = new GiftFragment();
						}
						// This is the only branch that adds to the back stack; a back press then
						// pops it in onKeyDown when OpenDoor is hidden.
						getFragmentTransaction().addToBackStack(null)
						.add(R.id.main_content_flayout, mKmylFragment, mKmylTag).commitAllowingStateLoss();
					} else {
						getFragmentTransaction().show(mKmylFragment).commitAllowingStateLoss();
					}
					
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.kmyl", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mKmylTag) == null) {
					if (mKmylFragment == null) {
						mKmylFragment = new GiftFragment();
					}
					getFragmentTransaction().add(R.id.main_content_flayout, mKmylFragment, mKmylTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mKmylFragment).commitAllowingStateLoss();
				}
				
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}

			break;
		case 4:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.shsm", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.shsm", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.shsm", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mShsmTag) == null) {
					// Unlike cases 1, 2, 3, 5 and 7, cases 4, 6, 8, 9, 10 and 11 build a new
					// fragment whenever the tag is missing, replacing any instance held in the
					// field.
					mShsmFragment = new BlankFragment(4);
					getFragmentTransaction().add(R.id.main_content_flayout, mShsmFragment, mShsmTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mShsmFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
				
			}
			break;
		case 5:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.fwdj", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.fwdj", MainActivity.this))){
					if (fragmentManager.findFragmentByTag(mFwdjTag) == null) {
						if (mFwdjFragment == null) {
							mFwdjFragment = new FWDJFragment();
						}
						getFragmentTransaction().add(R.id.main_content_flayout, mFwdjFragment, mFwdjTag)
						.commitAllowingStateLoss();
					} else {
						getFragmentTransaction().show(mFwdjFragment).commitAllowingStateLoss();
					}
					
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.fwdj", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mFwdjTag) == null) {
					if (mFwdjFragment == null) {
						mFwdjFragment = new FWDJFragment();
					}
					getFragmentTransaction().add(R.id.main_content_flayout, mFwdjFragment, mFwdjTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mFwdjFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 6:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.llhz", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.llhz", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.llhz", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mLlhzTag) == null) {
					mLlhzFragment = new BlankFragment(6);
					getFragmentTransaction().add(R.id.main_content_flayout, mLlhzFragment, mLlhzTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mLlhzFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
				
			}
			break;
		case 7:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.hxsq", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.hxsq", MainActivity.this))){
					if (fragmentManager.findFragmentByTag(mHxsqTag) == null) {
						if (mHxsqFragment == null) {
							mHxsqFragment = new TopicFragment();
						}
						getFragmentTransaction().add(R.id.main_content_flayout, mHxsqFragment, mHxsqTag)
						.commitAllowingStateLoss();
					} else {
						getFragmentTransaction().show(mHxsqFragment).commitAllowingStateLoss();
					}
					
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.hxsq", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mHxsqTag) == null) {
					if (mHxsqFragment == null) {
						mHxsqFragment = new TopicFragment();
					}
					getFragmentTransaction().add(R.id.main_content_flayout, mHxsqFragment, mHxsqTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mHxsqFragment).commitAllowingStateLoss();
				}
				
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 8:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.jtyj", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.jtyj", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.jtyj", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mJtyjTag) == null) {
					mJtyjFragment = new BlankFragment(8);
					getFragmentTransaction().add(R.id.main_content_flayout, mJtyjFragment, mJtyjTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mJtyjFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
				
			}
			break;
		case 9:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.djjk", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.djjk", MainActivity.this))){
					if (fragmentManager.findFragmentByTag(mSpjkTag) == null) {
						mSpjkFragment = new SpjkFragment();
						getFragmentTransaction().add(R.id.main_content_flayout, mSpjkFragment, mSpjkTag)
						.commitAllowingStateLoss();
					} else {
						getFragmentTransaction().show(mSpjkFragment).commitAllowingStateLoss();
					}
					Constants.IsFullScreen = true;
					sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.djjk", "",
							MainActivity.this);
					break;
				}
				
				if (fragmentManager.findFragmentByTag(mSpjkTag) == null) {
					mSpjkFragment = new SpjkFragment();
					getFragmentTransaction().add(R.id.main_content_flayout, mSpjkFragment, mSpjkTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mSpjkFragment).commitAllowingStateLoss();
				}
				
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
			}
			break;
		case 10:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.jtsk", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.jtsk", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.jtsk", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mJtjkTag) == null) {
					mJtjkFragment = new BlankFragment(10);
					getFragmentTransaction().add(R.id.main_content_flayout, mJtjkFragment, mJtjkTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mJtjkFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
				
			}
			break;
		case 11:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.ssp", MainActivity.this))) {
				intent.setClass(MainActivity.this, LifePageFirstActivity.class);
				intent.putExtra("lifeguidetype", position);
				startActivityForResult(intent, 99);
			} else {
				if("2".equals(SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.lifeguide.ssp", MainActivity.this))){
					SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.lifeguide.ssp", "",
							MainActivity.this);
					break;
				}
				if (fragmentManager.findFragmentByTag(mSspTag) == null) {
					mSspFragment = new BlankFragment(11);
					getFragmentTransaction().add(R.id.main_content_flayout, mSspFragment, mSspTag)
					.commitAllowingStateLoss();
				} else {
					getFragmentTransaction().show(mSspFragment).commitAllowingStateLoss();
				}
				Constants.IsFullScreen = true;
				sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarhidden"));
				
			}
			break;
		}
	}

	/**
	 * Receives what 1 from the polling timer's thread; being created on the main thread, it runs
	 * the check on the UI thread. The safe-info request is made only when a user is logged in, the
	 * app is in the foreground and the screen is unlocked, and the reply goes to mHandlerForLock.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no authToken there is no account to check, so the tick does nothing.
				if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.this))) {
					boolean isAppOnForeground = CommonUtils.isAppOnForeground(MainActivity.this);
					boolean isNotLockScreen = CommonUtils.isNotLockScreen(MainActivity.this);
					// Both conditions must hold, so ticks while the app is in the background or
					// the screen is locked send no request.
					if (isNotLockScreen && isAppOnForeground) {
						DataUtils.getUserSafeInfo(MainActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", MainActivity.this),
								mHandlerForLock);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the reply to DataUtils.getUserSafeInfo on what 0, with a UserSafeInfo in obj. Each
	 * path that forces a new login stops polling, clears local data, opens LoginActivity with the
	 * reason in "type" and finishes this activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForLock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes and a null obj are ignored.
			if (msg.what == 0) {
				UserSafeInfo info = (UserSafeInfo) msg.obj;
				if (info != null) {
					TelephonyManager TelephonyMgr = (TelephonyManager) MainActivity.this.getSystemService(TELEPHONY_SERVICE);
					String deviceid = TelephonyMgr.getDeviceId();
					// With no recorded last device there is nothing to compare, so the reply is
					// ignored.
					if (TextUtils.isEmpty(info.getLastDevice())) {
						return;
					}
					if (!TextUtils.isEmpty(info.getLastDevice())) {
						// The last login device differs from this phone's id, so type 0 is sent
						// with that device's name and last time. For example, lastDevice "A"
						// against device id "B" takes this path even when the account isn't
						// locked.
						if (TextUtils.isEmpty(info.getLastDevice())  || !info.getLastDevice().equals(deviceid)) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							// 清楚本地数据
							CommonUtils.clearLocalData(MainActivity.this);

							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							intent.putExtra("lastime", info.getLastTime());
							intent.putExtra("devicename", info.getDeviceName());
							intent.putExtra("type", 0);
							startActivity(intent);
							finish();
						} else if (info.getIsLocked() == 1) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							// 清楚本地数据
							CommonUtils.clearLocalData(MainActivity.this);
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							// The locked path sends a fixed lastime of 1 and an empty device name
							// in place of real values.
							intent.putExtra("lastime", (long) 1);
							intent.putExtra("devicename", "");
							intent.putExtra("type", 1);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		}

	};
	/**
	 * Dispatches the six registered actions. Several of them toggle the bottom bar through
	 * mInMainUI and Constants.IsFullScreen, which onKeyDown and refreshFragment also read.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Sent when a new centre item is chosen. The button is animated to that item's label
			// and icon, and the index is stored for refreshFragment. The centre fragment itself
			// changes only on the next centre tap while it is hidden.
			if (intent.getAction().equals("bottom_circle_exchange_animation")) {
				int currentitem = intent.getIntExtra("current_bottom_center_item", 0);
				// The extra must be a valid index into LifeFragment's data list, or get() throws.
				LifeItemModel model = ((LifeFragment) mLifeFragment).getData().get(currentitem);
				String nameStr = "";
				// An empty item name falls back to a fixed default label.
				if (TextUtils.isEmpty(model.getLifeitemnameStr())) {
					nameStr = "芝麻开门";
				} else {
					nameStr = model.getLifeitemnameStr();
				}
				int drawableId = 0;
				// A drawable id of 0 means the item has no icon of its own, so the OpenDoor icon
				// is used.
				if (model.getLifeitembottomdrawableId() == 0) {
					drawableId = R.drawable.lifefragment_zmkm_bottom_icon;
				} else {
					drawableId = model.getLifeitembottomdrawableId();
				}
				bottomCenterAnimation(nameStr, drawableId);

				// Written after the animation starts, and read by refreshFragment on the next
				// centre tap.
				SharedPreferencesUtils.setSharedPreferences("current_bottom_center_item", String.valueOf(currentitem), MainActivity.this);
			} else if (intent.getAction().equals("com.elreza.zmkm.noticeicon.hidden")) {
				mNoticeImg.setVisibility(View.INVISIBLE);
			} else if (intent.getAction().equals("com.elreza.zmkm.noticeicon.show")) {
				mNoticeImg.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("com.elreza.zmkm.gridview.itemclick")) {
				// A grid click carries the item index in "fragmenttype", with 0 as the default.
				int position = intent.getIntExtra("fragmenttype", 0);
				clickEventResponse(position);
			} else if (intent.getAction().equals("com.elreza.zmkm.mainactivity.bottombarhidden")) {
				// Clearing mInMainUI makes the next back press close the full-screen item instead
				// of counting toward exit.
				mInMainUI = false;
				Constants.IsFullScreen = true;
				hiddenBottomBar();
			} else if (intent.getAction().equals("com.elreza.zmkm.mainactivity.bottombarshow")) {
				Constants.IsFullScreen = false;
				mInMainUI = true;
				showBottomBar();
			}
		}
	};

	/**
	 * Returns the tag of the current centre fragment, as set by getCenterFragment or
	 * refreshFragment.
	 */
	public String getCenterTag(){
		return mCenterTag;
	}
	/**
	 * Handles the three bottom-bar targets. All highlights are cleared first and the tapped one is
	 * set after its checks, because showBottomBar uses those highlights to decide what to show
	 * again. A logged-out user is sent to LoginActivity instead.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		// A login redirect still leaves every highlight cleared, because it breaks out before
		// setting one.
		initBottomItemStatus();
		fragmentTransaction = getFragmentTransaction();
		switch (clickId) {
		case R.id.main_bottom_mine_layout:
			// Mine keeps this activity when sending the user to login, while the life and centre
			// branches also finish it.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.this))) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				zMKMApplication.flow = "login";
				startActivity(intent);
				break;
			}
			// When "isIn" is "0", the mine tab opens SettingActivity and never highlights itself.
			if ("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", MainActivity.this))) {
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				break;
			}
			// The highlight is set even when the mine fragment isn't attached and nothing is
			// shown.
			if (mMineFragment.isAdded()) {
				fragmentTransaction.show(mMineFragment).commit();
			}
			mMineImg.setSelected(true);
			mBottomMineTxt.setSelected(true);
			break;
		case R.id.main_bottom_life_layout:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.this))) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				zMKMApplication.flow = "login";
				startActivity(intent);
				finish();
				break;
			}
			// When "isIn" is "0", life shows the join dialog yet still highlights its tab.
			if ("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", MainActivity.this))) {
				showGestureForgetPWDTips();
			} else if (mLifeFragment.isAdded()) {
				fragmentTransaction.show(mLifeFragment).commitAllowingStateLoss();
			}
			mLifeImg.setSelected(true);
			mBottomLifeTxt.setSelected(true);
			break;
		case R.id.main_bottom_center_txt:
		case R.id.main_bottom_center_bg_img:
		case R.id.main_bottom_center_content_img:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.this))) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				zMKMApplication.flow = "login";
				startActivity(intent);
				finish();
				break;
			}
			// Tapping the centre while its fragment is visible changes nothing, so a newly stored
			// item is applied only once the centre has been hidden by another tab or a full-screen
			// item.
			if (mCenterFragment.isHidden()) {
				refreshFragment();
			}
			mBottomCenterTxt.setSelected(true);
			break;
		}
	}

	/**
	 * Clears every text and icon highlight; these selected flags are the only record of the active
	 * tab.
	 */
	private void initBottomItemStatus() {
		mBottomCenterTxt.setSelected(false);
		mBottomLifeTxt.setSelected(false);
		mBottomMineTxt.setSelected(false);

		mMineImg.setSelected(false);
		mLifeImg.setSelected(false);

	}

	/**
	 * Hides the centre circle and the whole bottom bar, used when an item goes full screen.
	 */
	private void hiddenBottomBar() {
		mBottomCenterTxt.setVisibility(View.GONE);
		mBottomCircleBgImg.setVisibility(View.GONE);
		mBottomCircleContentImg.setVisibility(View.GONE);

		mBottomBarLayout.setVisibility(View.GONE);
	}

	/**
	 * Restores the bar and shows the fragment of the highlighted tab: mine first, then life,
	 * otherwise the centre. getFragmentTransaction hides the full-screen item fragment in the same
	 * transaction.
	 */
	private void showBottomBar() {
		mBottomCenterTxt.setVisibility(View.VISIBLE);
		mBottomCircleBgImg.setVisibility(View.VISIBLE);
		mBottomCircleContentImg.setVisibility(View.VISIBLE);
		mBottomBarLayout.setVisibility(View.VISIBLE);
		// The mine and life icons carry the highlight; the centre has no highlighted icon, so it
		// is the fallback.
		if (mMineImg.isSelected()) {
			getFragmentTransaction().show(mMineFragment).commitAllowingStateLoss();
		} else if (mLifeImg.isSelected()) {
			getFragmentTransaction().show(mLifeFragment).commitAllowingStateLoss();
		} else {
			getFragmentTransaction().show(mCenterFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Starts a transaction that hides life, mine, the current centre and OpenDoor, then hides at
	 * most one item fragment. Callers add a show() or add() and commit, so only that fragment
	 * remains visible.
	 */
	private FragmentTransaction getFragmentTransaction() {
		// When OpenDoor is the centre, hiding mCenterFragment already hides it, so it isn't listed
		// twice.
		if(mCenterFragment instanceof OpenDoorFragment){
			fragmentTransaction = fragmentManager.beginTransaction().hide(mLifeFragment).hide(mCenterFragment).hide(mMineFragment);
		}else{
			
			fragmentTransaction = fragmentManager.beginTransaction().hide(mOpenDoorFragment).hide(mLifeFragment).hide(mCenterFragment)
				.hide(mMineFragment);
		}
		// Only the first item fragment found attached and visible, in this order, is hidden; any
		// later one in the chain is left as it is.
		if (null != mKmylFragment && mKmylFragment.isAdded() && !mKmylFragment.isHidden()) {
			fragmentTransaction.hide(mKmylFragment);
		} else if (null != mSqggFragment && mSqggFragment.isAdded() && !mSqggFragment.isHidden()) {
			fragmentTransaction.hide(mSqggFragment);
		} else if (null != mWygjFragment && mWygjFragment.isAdded() && !mWygjFragment.isHidden()) {
			fragmentTransaction.hide(mWygjFragment);
		} else if (null != mShsmFragment && mShsmFragment.isAdded() && !mShsmFragment.isHidden()) {
			fragmentTransaction.hide(mShsmFragment);
		} else if (null != mFwdjFragment && mFwdjFragment.isAdded() && !mFwdjFragment.isHidden()) {
			fragmentTransaction.hide(mFwdjFragment);
		} else if (null != mLlhzFragment && mLlhzFragment.isAdded() && !mLlhzFragment.isHidden()) {
			fragmentTransaction.hide(mLlhzFragment);
		} else if (null != mHxsqFragment && mHxsqFragment.isAdded() && !mHxsqFragment.isHidden()) {
			fragmentTransaction.hide(mHxsqFragment);
		} else if (null != mJtyjFragment && mJtyjFragment.isAdded() && !mJtyjFragment.isHidden()) {
			fragmentTransaction.hide(mJtyjFragment);
		} else if (null != mSpjkFragment && mSpjkFragment.isAdded() && !mSpjkFragment.isHidden()) {
			fragmentTransaction.hide(mSpjkFragment);
		}else if (null != mJtjkFragment && mJtjkFragment.isAdded() && !mJtjkFragment.isHidden()) {
			fragmentTransaction.hide(mJtjkFragment);
		}else if (null != mSspFragment && mSspFragment.isAdded() && !mSspFragment.isHidden()) {
			fragmentTransaction.hide(mSspFragment);
		}
		return fragmentTransaction;
	}
	
	/**
	 * Polling task and timer; timer doubles as the "already running" marker for this instance and
	 * is cancelled and nulled on back-exit and forced logout.
	 */
	private TimerTask mTimerTask;
    /**
     * Cancelled and set to null on back-exit and on forced logout in mHandlerForLock.
     */
    private Timer timer;
	
    /**
     * Starts polling only when the stored "starttimertask" flag is empty and this instance has no
     * timer, then stores "1". That way a later MainActivity in the same session doesn't start a
     * second timer; the back-exit path clears the flag again.
     */
    private void startTimerTask() {
		
		String timertaskstatus = SharedPreferencesUtils.getSharedPreferences("com.elreza.zmkm.starttimertask", MainActivity.this);
		// Any non-empty value, "1" once set, skips the start entirely.
		if (TextUtils.isEmpty(timertaskstatus)) {
			if (timer == null) {
				mTimerTask = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				// A daemon timer runs its task on a background thread, so the task only posts a
				// message and the check runs on the main thread in handler.
				timer = new Timer(true);
				// First tick 5000 ms after start, then one every 5000 ms.
				timer.schedule(mTimerTask, 5000, 5000);
				
				// Stored only after scheduling succeeds, so the flag means a timer was started.
				SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.starttimertask", "1",
						MainActivity.this);
			}
		} 
	}
}
