/*
 * Runs a two-step pattern setup on LockPatternView. onPatternDetected rejects a short drawing,
 * keeps the first drawing, saves when a second drawing matches it, and starts over on a mismatch.
 * Wrong drawings are cleared by a delayed runnable posted on the view, and starting a new drawing
 * cancels it. Saving stores the pattern through the application's LockPatternUtils, sets the
 * per-phone flag and app.flow, then opens the next screen and finishes.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：the pattern is drawn twice (at least 4 dots) and saved when both agree. The flag
 * prefs[phone]="1" turns the lock on. Extra type "setting" returns to SettingActivity, otherwise
 * MainActivity opens; skipping leaves the lock off.
 */
public class RegisterSetGesturePWDActivity extends BaseActivity implements View.OnClickListener {

	private LockPatternView lockPatternView;
	private TextView tipTv;
	private TextView skipTv;
	private Animation mShakeAnim;
	/** The first drawing, kept until it is confirmed; null while waiting for the first one. */
	private List<LockPatternView.Cell> mChosenPattern;

	/**
	 * Kept in a field so the same instance can be removed from the view's queue before it runs.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Drops a pending clear so it cannot wipe a drawing the user has just begun.
			lockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			lockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;
			// A 3-dot drawing is rejected, but a stored first drawing is kept, so a short second
			// attempt does not restart the setup.
			if (pattern.size() < 4) {
				showWrong("至少连接4个点，请重新绘制");
			} else if (mChosenPattern == null) {
				// A copy is stored so the first drawing no longer depends on the list the view
				// passed in.
				mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				tipTv.setText("请再次绘制解锁图案");
				// Cleared at once, with no delay, because the drawing was accepted.
				lockPatternView.clearPattern();
			} else if (mChosenPattern.equals(pattern)) {
				savePattern(pattern);
			} else {
				// start again from the first drawing
				mChosenPattern = null;
				showWrong("与上次绘制不一致，请重新绘制");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_pwd_create);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		lockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		lockPatternView.setTactileFeedbackEnabled(true);
		tipTv = (TextView) findViewById(R.id.gesturepwd_create_text);
		tipTv.setText("请绘制解锁图案");
		skipTv = (TextView) findViewById(R.id.gesturepwd_create_skip);
		skipTv.setOnClickListener(this);
	}

	/** Marks the drawing wrong, shakes the tip and clears the dots a second later. */
	private void showWrong(String tip) {
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		tipTv.setText(tip);
		tipTv.startAnimation(mShakeAnim);
		lockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	private void savePattern(List<LockPatternView.Cell> pattern) {
		ZMKMApplication app = ZMKMApplication.getInstance();
		app.getLockPatternUtils().saveLockPattern(pattern);
		// 手势开关以手机号为键保存
		String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
		// The key is the stored phone string itself, and "1" marks the lock as on for that number.
		SharedPreferencesUtils.setSharedPreferences(phone, "1", this);
		// LoginActivity.onResume closes itself on this marker
		app.flow = "gesture";
		sendTrackerEvent(MTA.MTAEvent_LOGIN_SetGesture);
		// Only the exact extra "setting" leads back to SettingActivity; a missing or different
		// value opens MainActivity.
		if ("setting".equals(getIntent().getStringExtra("type"))) {
			startActivity(new Intent(this, SettingActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_create_skip:
			// Nothing is saved, and MainActivity opens even when the screen was entered with type
			// "setting".
			sendTrackerEvent(MTA.MTAEvent_LOGIN_SkipGesture);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
