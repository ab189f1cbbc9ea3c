/*
 * Collects a phone number, asks the server for an SMS code and, once the code is checked, hands
 * the phone and the returned token to the password screen. Each of the two server calls reports
 * through its own handler: what 0 for success, 1 for a server message in obj, and 2 for a network
 * error. A 60-second countdown runs on a Timer thread and posts each remaining second to
 * refreshHandler. Only that handler touches the button, so views change only on the main thread.
 * verifycodeType, fixed in onCreate, chooses the title, the code type sent and the regflag.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证手机号：注册、找回密码、修改密码共用。String extras "verifycode_type" ("0" 注册, "1" 找回密码,
 * "2" 修改密码) and "type" ("00": the saved phone is shown read-only). A checked code opens
 * RegisterSetPWDActivity with "phone" and "authtoken"; app.flow is left as the caller set it.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private EditText phoneEt;
	private EditText verifyCodeEt;
	private Button getCodeBtn;
	/** 验证码类型 0注册 1找回密码 2修改密码 */
	private String verifycodeType;
	/**
	 * A new one is created for each code request. It is cancelled when the count reaches 0 or in
	 * onDestroy.
	 */
	private Timer timer;
	/** Seconds left before another code can be requested (counted down on the timer thread). */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		verifycodeType = getIntent().getStringExtra("verifycode_type");
		// A missing or empty extra falls back to registration, so Integer.parseInt in onClick
		// never receives null or an empty string.
		if (TextUtils.isEmpty(verifycodeType)) {
			verifycodeType = "0";
		}

		RelativeLayout headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		if ("1".equals(verifycodeType)) {
			middleTv.setText("找回密码");
		} else if ("2".equals(verifycodeType)) {
			middleTv.setText("修改密码");
		} else {
			middleTv.setText("注册");
		}
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("下一步");
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(this);

		phoneEt = (EditText) findViewById(R.id.et_phone);
		verifyCodeEt = (EditText) findViewById(R.id.et_verify_code);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);
		getCodeBtn.setOnClickListener(this);

		// 已登录用户（设置页）：手机号取自本地且不可修改
		if ("00".equals(getIntent().getStringExtra("type"))) {
			phoneEt.setText(SharedPreferencesUtils.getSharedPreferences("phone", this));
			phoneEt.setEnabled(false);
		}
	}

	/** Shows a toast and returns false when the phone field is empty or not 11 characters. */
	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
			return false;
		}
		// Only the length is counted: 11 characters pass, while 10 or 12 show phone_error.
		if (phone.length() != 11) {
			ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Read once before the switch, so the code request and the next step check the same text.
		String phone = phoneEt.getText().toString();
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_get_code:
			if (!checkPhone(phone)) {
				return;
			}
			// The button is disabled before the request so a second tap cannot start a second
			// countdown. Only refreshHandler enables it again, at 0. The countdown starts whether
			// or not the request succeeds.
			getCodeBtn.setEnabled(false);
			getCodeBtn.setBackgroundResource(R.drawable.button2);
			getCodeBtn.setTextColor(getResources().getColor(R.color.gray1));
			// Sends 0, 1 or 2 as the code type, taken from verifycodeType.
			DataUtils.getVerifyCode(this, phone, Integer.parseInt(verifycodeType), handlerForGetVerifyCode);
			// Ticks run on the timer thread and hand the seconds left to refreshHandler in arg1.
			time = 60;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The first tick comes one second after the tap and sends 59. The sixtieth
					// tick sends 0 and cancels the timer, so arg1 runs from 59 down to 0.
					time--;
					refreshHandler.obtainMessage(1, time, 0).sendToTarget();
					if (time <= 0) {
						timer.cancel();
					}
				}
			}, 1000, 1000);
			break;
		case R.id.tv_right:
			if (!checkPhone(phone)) {
				return;
			}
			String verifyCode = verifyCodeEt.getText().toString();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastWidget.newToast(getResources().getString(R.string.sendmms_error_tips), this);
				return;
			}
			// regflag 0 creates the account, 1 checks an existing one
			DataUtils.checkVerifyCode(this, phone, verifyCode, "0".equals(verifycodeType) ? 0 : 1,
					handlerForCheckVerifyCode);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast(getResources().getString(R.string.get_verify_code_success), RegisterActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), RegisterActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), RegisterActivity.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForCheckVerifyCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// obj is the token that authorises the following setPassword call
				Intent intent = new Intent(RegisterActivity.this, RegisterSetPWDActivity.class);
				// The phone is read again from the field when the reply arrives. In "00" mode the
				// field is disabled, so it still holds the saved number.
				intent.putExtra("phone", phoneEt.getText().toString());
				intent.putExtra("authtoken", (String) msg.obj);
				startActivity(intent);
				// Finishing here means Back from the password screen skips this one.
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), RegisterActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), RegisterActivity.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// At 0 the button can be used again; otherwise it shows e.g. "59秒后重发".
				if (msg.arg1 <= 0) {
					getCodeBtn.setEnabled(true);
					getCodeBtn.setBackgroundResource(R.drawable.button_bg_selector);
					getCodeBtn.setTextColor(getResources().getColor(R.color.white));
					getCodeBtn.setText("获取验证码");
				} else {
					getCodeBtn.setText(String.valueOf(msg.arg1) + "秒后重发");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// timer stays null if no code was ever requested. Cancelling stops ticks from posting to a
		// screen that has been destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
