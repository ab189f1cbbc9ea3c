/*
 * A gesture lock screen that checks a drawn pattern against the saved one and sends the user
 * either to the main screen or back to login. The pattern listener drives the flow. A match with a
 * stored authToken opens MainActivity. Repeated wrong patterns count down from five; at zero the
 * token is erased and a dialog forces a re-login. onResume first redirects to the set-gesture
 * screen when no pattern is saved for the current phone. Both dialogs are sized from the screen
 * width captured in onCreate.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.LockPatternView;

import java.util.List;

public class UnlockGesturePWDActivity extends BaseActivity implements android.view.View.OnClickListener {
	//连续输错手势密码的次数
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	private TextView unlockFailTv;
	private LockPatternView lockPatternView;
	private TextView forgetPWDTv;
	private TextView phoneTv;
	private ImageView faceIv;
	private ImageView face2Iv;
	private Animation mShakeAnim;
	private ImageFetcher imageFetcher;
	private ZMKMApplication zMKMApplication;
	// 屏幕宽度
	private int width;
	
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		// Cancels any queued clear so it cannot wipe the pattern the user has just started
		// drawing.
		public void onPatternStart() {
			lockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			lockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		// On a match the activity always finishes; on a miss the view switches to Wrong mode and
		// only patterns of four or more cells cost an attempt.
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;
			if (ZMKMApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
				// With an empty authToken a correct pattern just closes this screen without
				// opening MainActivity.
				if(!(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", UnlockGesturePWDActivity.this)))){
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					Intent intent = new Intent(UnlockGesturePWDActivity.this, MainActivity.class);
					startActivity(intent);//unlock ok
				}
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Shorter patterns stay shown in Wrong mode with no countdown text and no shake,
				// and nothing clears them automatically.
				if (pattern.size() >= 4) {
					mFailedPatternAttemptsSinceLastTimeout++;
					// Five counted failures are allowed: the first gives retry 4 and the fifth
					// gives 0. From the sixth on, retry is negative and only the Wrong display
					// mode changes.
					int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry >= 0) {
						// At zero the saved login token is erased before the dialog opens, and the
						// text below still updates to show 0 remaining.
						if (retry == 0){
							SharedPreferencesUtils.setSharedPreferences("authToken", "", UnlockGesturePWDActivity.this);
							showGestureWrongTips();
						}
						unlockFailTv.setText(getResources().getString(R.string.gesture_prefix)+retry+getResources().getString(R.string.gesture_suffix));
						unlockFailTv.setTextColor(getResources().getColor(R.color.yellow));
						// The listener is replaced on every counted failure; clearing only when
						// the shake ends keeps the wrong pattern visible during the animation.
						mShakeAnim.setAnimationListener(new Animation.AnimationListener(){
							@Override
							public void onAnimationStart(
									Animation animation) {
							}
							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}
							@Override
							public void onAnimationEnd(
									Animation animation) {
								lockPatternView.clearPattern();
							}
							
						});
						unlockFailTv.startAnimation(mShakeAnim);
					}
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		private void patternInProgress() {
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_pwd_unlock);
		zMKMApplication = (ZMKMApplication) getApplication();
		
		//获取屏宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		// Thumbnails for the avatar go through an image cache that may use up to a quarter of the
		// app's memory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");

		// Set memory cache to 25% of app memory
		cacheParams.setMemCacheSizePercent(0.25f);

		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		lockPatternView.setTactileFeedbackEnabled(true);
		unlockFailTv = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		forgetPWDTv = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		forgetPWDTv.setOnClickListener(this);
		faceIv = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
		face2Iv = (ImageView) findViewById(R.id.gesturepwd_unlock_face2);
		phoneTv = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
		if(!(TextUtils.isEmpty(phone))){
			// Masks the middle digits, keeping characters 0–2 and 7–10, so "13812345678" becomes
			// "138****5678". A stored phone shorter than 11 characters makes substring throw
			// StringIndexOutOfBoundsException.
			phoneTv.setText(phone.substring(0, 3)+"****"+phone.substring(7, 11));
			// The avatar URL is the stored imageServer prefix concatenated with the stored photo
			// path.
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", UnlockGesturePWDActivity.this)+SharedPreferencesUtils.getSharedPreferences("photo", this), faceIv, null, true, false);
		}else{
			// Without a stored phone the second face view is shown instead, and it loads the same
			// URL.
			faceIv.setVisibility(View.GONE);
			face2Iv.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", UnlockGesturePWDActivity.this)+SharedPreferencesUtils.getSharedPreferences("photo", this), face2Iv, null, true, false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String curPhone = SharedPreferencesUtils.getSharedPreferences("phone", this);
		// The gesture status is stored under a key equal to the phone number itself.
		String gesstatus = SharedPreferencesUtils.getSharedPreferences(curPhone, this);
		// Redirects only when the status is not "1" and no pattern is saved; clearLock then resets
		// any stored lock state before setting a new one.
		if(!("1".equals(gesstatus))&&(!(ZMKMApplication.getInstance().getLockPatternUtils().savedPatternExists()))){//重登录后且没有设手势密码，跳转至设手势密码页
			ZMKMApplication.getInstance().getLockPatternUtils().clearLock();//清除之前存储值
			Intent intent = new Intent(UnlockGesturePWDActivity.this, RegisterSetGesturePWDActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

	@SuppressLint("RtlHardcoded")
	private void showGestureWrongTips() {
		final CustomDialog.Builder customBuilder =new CustomDialog.Builder(
				UnlockGesturePWDActivity.this);
		customBuilder.setMessage(R.string.gesture_wrong)
			.setNegativeButton(R.string.relogin, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UnlockGesturePWDActivity.this, LoginActivity.class);
				zMKMApplication.flow = "reLogin";//跳转至登录页标记
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
			
		});
		
		Dialog slateDialog = customBuilder.create();
		slateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				Intent intent = new Intent(UnlockGesturePWDActivity.this, LoginActivity.class);
				zMKMApplication.flow = "reLogin";//跳转至登录页标记
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		slateDialog.show();
		// The window is adjusted after show(), placing the dialog against the left edge with the
		// 5-pixel offset.
		Window dialogWindow = slateDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 居左并垂直居中显示
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 设置x方向的偏移量，为0则紧靠左边显示
		lp.x = 5;
		lp.width = width-10;
		dialogWindow.setAttributes(lp);
	}

	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips() {
		final CustomDialog.Builder customBuilder =new CustomDialog.Builder(
				UnlockGesturePWDActivity.this);
		customBuilder.setMessage(R.string.gesture_forget)
			.setNegativeButton(R.string.relogin, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferencesUtils.setSharedPreferences("authToken", "", UnlockGesturePWDActivity.this);
				Intent intent = new Intent(UnlockGesturePWDActivity.this, LoginActivity.class);
				zMKMApplication.flow = "reLogin";//跳转至登录页标记
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
			
		}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		Dialog slateDialog = customBuilder.create();
		slateDialog.show();
		Window dialogWindow = slateDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 居左并垂直居中显示
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 设置x方向的偏移量，为0则紧靠左边显示
		lp.x = 5;
		lp.width = width-10;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:
			showGestureForgetPWDTips();
			break;
		default:
			break;
		}
	}
}
