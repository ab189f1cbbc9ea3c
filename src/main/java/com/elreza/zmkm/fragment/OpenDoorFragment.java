/*
 * Shows the door-opening screen: one pager with a page for each of the user's addresses, or a
 * fallback pager when there is no user or no address, plus a row of dots that marks the selected
 * page. Selecting a page saves its position as "sel" and starts a chain of callbacks: fmAuth
 * replies to handlerForSel, which calls memberInit; that replies to handlerForMemberInit, which
 * stores uid and wifiId and reports the first scanned Wi-Fi. The open-door button plays a sound
 * and opens GetCodeActivity after a 740 ms delay. The ad detail reply then sets tipRl and
 * "isOpen". The dot row is always rebuilt through refreshDotHandler, which posts to initDotLayout.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.GetCodeActivity;
import com.elreza.zmkm.activity.JoinCommActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.adapter.OpenDoorFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.WifiConnect;
import com.elreza.zmkm.widget.CustomDialog3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that handles close and open-door clicks itself and swaps between two pagers depending
 * on the user's addresses.
 */
@TargetApi(16)
public class OpenDoorFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * mViewPager is shown when the user has at least one address; mViewPager2 is shown in every
	 * other case.
	 */
	private ViewPager mViewPager;
	private ViewPager mViewPager2;
	/**
	 * Both adapters are built on the activity's support fragment manager in onActivityCreated, so
	 * neither exists before that callback.
	 */
	private OpenDoorFragmentAdapter mAdapter2;
	private OpenDoorFragmentAdapter mAdapter;
	private ZMKMApplication zMKMApplication;
	private ImageView mCloseImg;
	/**
	 * First Wi-Fi scan result, taken once in onActivityCreated; its BSSID is sent by
	 * handlerForMemberInit, and a null value skips that report.
	 */
	private ScanResult scanResult;
	private WifiConnect wifiConnect;
	private WifiManager wifiManager;
	/**
	 * Position of the last selected page, used by handlerForSel to pick the "communityUuid" key
	 * for that page, e.g. 1 reads "communityUuid1".
	 */
	private int value = 0;

	private LinearLayout mDotLayout = null;
	private List<ImageView> mDotimageList = new ArrayList<ImageView>();	/** 底部导航圆点图片对象引用列表 */

	private int currentSelPos = 0; 	/** 当前选中页面位置 */
	private int previousSelPos = 0; 	/** 之前选中页面位置 */

	private Timer alphTimer = new Timer();
	private TimerTask alphTask = null;

	/**
	 * Receives the reply of countAppWifiSucc; every branch is empty, so the reply is dropped.
	 */
	private Handler handlerForCountAppWifiSucc = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0 || 1 == msg.what) {
			} else {

			}
		};
	};
	//客户端会员初始化记录的 Handler
	private RelativeLayout tipRl;
	private TextView tip2Tv;
	/**
	 * Second step of the page-selection chain: on what 0 it stores the returned user's uid and
	 * wifiId, then reads them back to report the Wi-Fi success with the scanned BSSID.
	 */
	private Handler handlerForMemberInit = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				User oUser = (User)msg.obj;
				SharedPreferencesUtils.setSharedPreferences("uid", oUser.getUid(), getActivity());
				SharedPreferencesUtils.setSharedPreferences("wifiId", oUser.getWifiId(), getActivity());
				if(scanResult!=null){
					DataUtils.countAppWifiSucc(getActivity(), SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()), SharedPreferencesUtils.getSharedPreferences("uid", getActivity()), scanResult.BSSID, handlerForCountAppWifiSucc);
				}
			} else if(1 == msg.what){
			}else{
			}
		};
	};
	/**
	 * First reply of the chain started by onPageSelected: on what 0 it calls memberInit with the
	 * saved phone and the community of page "value", and hands the result to handlerForMemberInit.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DataUtils.memberInit(getActivity(), SharedPreferencesUtils.getSharedPreferences("phone", getActivity()), SharedPreferencesUtils.getSharedPreferences("communityUuid"+value, getActivity()), handlerForMemberInit);
			} else if(1 == msg.what){
			}else{
			}
		};
	};
	/**
	 * Handles the adDetail reply from the open-door flow: a non-empty list shows tipRl and stores
	 * "isOpen" as "1", and a null or empty list hides it and stores "0".
	 */
	private Handler handlerForAdDetail = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LinkedList<Portal> adList = (LinkedList<Portal>) msg.obj;
				if (adList != null&&adList.size() > 0) {
					tipRl.setVisibility(View.VISIBLE);
					SharedPreferencesUtils.setSharedPreferences("isOpen", "1", getActivity());
				} else {
					tipRl.setVisibility(View.GONE);
					SharedPreferencesUtils.setSharedPreferences("isOpen", "0", getActivity());
				}
			} else if(1 == msg.what){
			}else{
			}
		};
	};

	/**
	 * Sets the pagers again on every resume, because the user or their addresses may have changed
	 * while the fragment was paused. A null user, null addresses and an empty list all show the
	 * fallback pager and hide the dots with INVISIBLE, which keeps their space.
	 */
	public void onResume() {
		
		if (zMKMApplication.user == null) {
			mViewPager.setVisibility(View.GONE);
			mViewPager2.setVisibility(View.VISIBLE);
			mAdapter2.notifyDataSetChanged();
			mDotLayout.setVisibility(View.INVISIBLE);
		}else if(zMKMApplication.user.getAddresses() == null){
			mViewPager.setVisibility(View.GONE);

			mViewPager2.setVisibility(View.VISIBLE);
			mAdapter2.notifyDataSetChanged();
			mDotLayout.setVisibility(View.INVISIBLE);
		}else if(zMKMApplication.user.getAddresses().size()>0){
			// The dot count goes through refreshDotHandler, so initDotLayout runs on a later
			// looper pass, not inside this call.
			Message message=Message.obtain();
			message.what=refreshDotlayout;
			message.obj=zMKMApplication.user.getAddresses().size();
			refreshDotHandler.sendMessage(message);
			mViewPager2.setVisibility(View.GONE);

			mViewPager.setVisibility(View.VISIBLE);  
			mAdapter.notifyDataSetChanged();
			// ViewPager keeps only one listener set this way, so this one replaces the listener
			// from onActivityCreated. Page changes after a resume therefore send no tracker event.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					MainActivity mA=(MainActivity)getActivity();
					mA.refresh();
					
					/* 上次选中位置设置 */
					previousSelPos = currentSelPos;
					/* 当前选中位置设置 */
					currentSelPos = position;

					/* 底部导航圆点状态修改 */
					if (mDotimageList.size() > 0) {
						// Both indexes come from pager positions, so they are expected to stay
						// within the dot list built for the same address count.
						mDotimageList.get(previousSelPos).setImageResource(R.drawable.dot_normal);
						mDotimageList.get(currentSelPos).setImageResource(R.drawable.dot_focused);
					}
					// Clears "isOpen" so the ad state of the previous page is not carried over;
					// the next adDetail reply writes it again.
					SharedPreferencesUtils.setSharedPreferences("isOpen", "", getActivity());
					SharedPreferencesUtils.setSharedPreferences("sel", position+"", getActivity());
					// Starts the auth chain with the per-page door key, e.g. position 2 reads
					// "fmUuid2"; the reply goes to handlerForSel.
					DataUtils.fmAuth(getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity()), SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), handlerForSel);
					String codeDate=CommonUtils.getCodeDate(zMKMApplication.user,getActivity());
					SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, getActivity());
					// Copies the selected page's key into the plain "fmUuid" entry, so other code
					// can read the current door without knowing the position.
					SharedPreferencesUtils.setSharedPreferences("fmUuid",  SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity()), getActivity());
					
					// handlerForSel reads value when it handles the reply, not when fmAuth is
					// called.
					value = position;
					
					getActivity().sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Restores the saved page. If this changes the item, onPageSelected runs and starts
			// the auth chain again; an empty "sel" means page 0.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("sel", getActivity()))) {
				mViewPager.setCurrentItem(0);
			} else {
				mViewPager.setCurrentItem(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", getActivity())));
			}
		}else {
			// Reached when the address list is empty but not null.
			mViewPager.setVisibility(View.GONE);
			mViewPager2.setVisibility(View.VISIBLE);
			mAdapter2.notifyDataSetChanged();
			mDotLayout.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}
	
	/**
	 * Binds both pagers to new adapters and builds the first dot row. It uses the same four user
	 * cases as onResume, which runs after this and sets the visibility.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm2 = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
		width = dm2.widthPixels;

		zMKMApplication=(ZMKMApplication)getActivity().getApplication();
		wifiManager = (WifiManager) getActivity().getSystemService(getActivity().WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);
		if (wifiConnect != null) {
			// Only the first scan result is kept, and it is not refreshed later.
			scanResult = wifiConnect.getFirstWifi();
		}

		mViewPager2 = (ViewPager) getView().findViewById(
				R.id.view_pager2);
		
		mViewPager = (ViewPager) getView().findViewById(
				R.id.view_pager);
		
		// Each pager gets its own adapter instance, so notifyDataSetChanged on one does not
		// refresh the other.
		mAdapter2 = new OpenDoorFragmentAdapter(getActivity()
				.getSupportFragmentManager(), getActivity());
		
		mAdapter = new OpenDoorFragmentAdapter(getActivity()
				.getSupportFragmentManager(), getActivity());

		mViewPager.setAdapter(mAdapter);
		mViewPager2.setAdapter(mAdapter2);
		// 底部圆点
		mDotLayout = (LinearLayout) getView().findViewById(R.id.opendoor_dot_layout);
		// Every case without addresses posts a count of 0, which draws one focused dot; onResume
		// then hides the row in these cases.
		if (zMKMApplication.user == null) {
			Message message=Message.obtain();
			message.what=refreshDotlayout;
			message.obj=0;
			refreshDotHandler.sendMessage(message);
			mAdapter2.notifyDataSetChanged();
		}else if(zMKMApplication.user.getAddresses() == null){
			Message message=Message.obtain();
			message.what=refreshDotlayout;
			message.obj=0;
			refreshDotHandler.sendMessage(message);
			mAdapter2.notifyDataSetChanged();
		}else if(zMKMApplication.user.getAddresses().size()>0){
			Message message=Message.obtain();
			message.what=refreshDotlayout;
			message.obj=zMKMApplication.user.getAddresses().size();
			refreshDotHandler.sendMessage(message);
			mAdapter.notifyDataSetChanged();
			// First listener for the address pager. Unlike the one in onResume, it moves the dot
			// indexes only when dots exist, and it also sends a tracker event for each change.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					MainActivity mA=(MainActivity)getActivity();
					mA.refresh();

					/* 底部导航圆点状态修改 */
					if (mDotimageList.size() > 0) {
						/* 上次选中位置设置 */
						previousSelPos = currentSelPos;
						/* 当前选中位置设置 */
						currentSelPos = position;

						// When the list is empty, previousSelPos and currentSelPos keep their old
						// values, because the assignments sit inside this check.
						mDotimageList.get(previousSelPos).setImageResource(R.drawable.dot_normal);
						mDotimageList.get(currentSelPos).setImageResource(R.drawable.dot_focused);
					}
					SharedPreferencesUtils.setSharedPreferences("isOpen", "", getActivity());
					SharedPreferencesUtils.setSharedPreferences("sel", position+"", getActivity());
					DataUtils.fmAuth(getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity()), SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), handlerForSel);
					String codeDate=CommonUtils.getCodeDate(zMKMApplication.user,getActivity());
					SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, getActivity());
					SharedPreferencesUtils.setSharedPreferences("fmUuid",  SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity()), getActivity());
					
					value = position;
					
					((BaseFragmentActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_OPENDOOR_Change);
					getActivity().sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}else {
			Message message=Message.obtain();
			message.what=refreshDotlayout;
			message.obj=0;
			refreshDotHandler.sendMessage(message);
			mAdapter2.notifyDataSetChanged();
		}
	}

	private int width;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and binds only the close image; setBackImageView passes the image on
		// to the base class.
		final View mainView = inflater.inflate(R.layout.activity_product_info, container, false);
		mCloseImg = (ImageView) mainView.findViewById(R.id.opendoorfragment_close_img);
		mCloseImg.setOnClickListener(this);
		setBackImageView(mCloseImg);
		return mainView;
}

	/**
	 * Rebuilds the dot row from scratch: it clears the old views and the list, then marks the
	 * saved "sel" position as focused. For example, size 3 with "sel" "1" gives normal, focused,
	 * normal. Runs only while attached, and any exception (such as a non-numeric "sel") leaves the
	 * row partly built.
	 */
	private void initDotLayout(final int size) {
		if(getActivity()!=null){
			try {
				mDotLayout.removeAllViews();
				mDotimageList.clear();
				int currentItem;
				// currentSelPos is synced to the saved selection here, so the next page change
				// resets the right dot.
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("sel", getActivity()))) {
					currentItem=0;
				}else {
					currentItem=Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", getActivity()));
				}
				currentSelPos = currentItem;
				// 动态添加底部导航圆点
				if(size == 0){
					// A size of 0 still draws one dot, always focused, whatever "sel" holds.
					ImageView dotImg = new ImageView(getActivity());
					dotImg.setImageResource(R.drawable.dot_focused);
					// 给导航图片设置布局参数
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_5)	/* 宽度 */ , (int) getResources().getDimension(R.dimen.dp_5)	/* 高度 */);
					params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
					params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);

					// 根据导航图片布局参数 添加 导航图片
					mDotLayout.addView(dotImg, params);
					mDotimageList.add(dotImg);
					mDotLayout.postInvalidate();
				}else {
					// If "sel" is not below size, for example a stale "4" with 3 addresses, no dot
					// is drawn as focused.
					for (int i = 0; i < size; i++) {
						ImageView dotImg = new ImageView(getActivity());
						if(currentItem == i){
							dotImg.setImageResource(R.drawable.dot_focused);
						}else{
							dotImg.setImageResource(R.drawable.dot_normal);
						}
						// 给导航图片设置布局参数
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_5)	/* 宽度 */ , (int) getResources().getDimension(R.dimen.dp_5)	/* 高度 */);
						params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
						params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);

						// 根据导航图片布局参数 添加 导航图片
						mDotLayout.addView(dotImg, params);
						mDotimageList.add(dotImg);
						mDotLayout.postInvalidate();
					}
				}

			} catch (Exception e) {
			}
		}
	}
	/**
	 * Runs the delayed open-door action posted by onClick with what 1; any other what is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 1:
				// Each press creates a new player, and the completion listener releases it when
				// the sound ends.
				MediaPlayer media = MediaPlayer.create(getActivity(), R.raw.anniu);
				media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				media.start();
				Intent intent = new Intent(getActivity(), GetCodeActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
				// The ad detail request is made only when an auth token is saved; its reply
				// updates tipRl through handlerForAdDetail.
				if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
					DataUtils.adDetail(getActivity(), SharedPreferencesUtils.getSharedPreferences("uid", getActivity()), SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()), handlerForAdDetail);
				}
				// adIdList on the application is emptied on each open-door action, whether or not
				// the request was made.
				zMKMApplication.adIdList.clear();
				break;

			}
		};
	};
	/**
	 * Close broadcasts that the bottom bar should show again. Open door sends the user to login
	 * when there is no token, shows the join dialog when "isIn" is "0", and otherwise posts the
	 * delayed open action.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opendoorfragment_close_img:
			getActivity().sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			break;

		case R.id.btn_open_door:
			// Without a token, the flow is set to "login" and the host activity is finished, so
			// going back from login does not return here.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				zMKMApplication.flow = "login";
				startActivity(intent);
				getActivity().finish();
			} else {
				// An "isIn" value of "0" blocks opening and offers to join a community instead.
				if ("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", getActivity()))) {
					showGestureForgetPWDTips();
				} else {
					Message msg = new Message();
					msg.what = 1;
					// The sound, GetCodeActivity and the ad request all start only when this
					// message is handled, 740 ms later.
					handler.sendMessageDelayed(msg, 740);

				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Two-button dialog: OK dismisses it and starts JoinCommActivity, while both cancel listeners
	 * only dismiss it.
	 */
	private void showGestureForgetPWDTips() {
		final CustomDialog3 customDialog = new CustomDialog3(getActivity(),2);
		customDialog.setOKText("立即加入");
		customDialog.setCancleText("稍后再说");
		customDialog.setTipMsg(getResources().getString(R.string.blanktips));
		customDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(getActivity(), JoinCommActivity.class);
				startActivity(intent);
			}
		});
		customDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/**
	 * Overrides the base-class hook with an empty body, so this fragment makes no height change.
	 */
	@Override
	public void initListViewAccordBottomHeight() {
		
	}
	
	/**
	 * After detach, uses reflection to set the support Fragment's private child fragment manager
	 * to null, so the fragment does not keep the manager from its previous attachment.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {

			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// A missing or inaccessible field is rethrown as an unchecked exception, so detach
			// crashes rather than going on silently.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Message code that refreshDotHandler checks; every sender in this class sets it.
	 */
	private int refreshDotlayout=1;
	/**
	 * The dot count arrives as a boxed Integer in obj and is unboxed by the cast, so a null or
	 * non-Integer obj would throw here, outside the try in initDotLayout.
	 */
	private Handler refreshDotHandler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==refreshDotlayout) {
				int size=(int) msg.obj;
				initDotLayout(size);
			}
		};
	};

}
