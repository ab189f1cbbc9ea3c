/*
 * Lets the user choose a password at the end of the registration or forgot-password flow, then
 * signs in with it and stores the session on the device. The submit handler in onClick checks the
 * two fields and sends the new password to the server. handlerForSetPWD gets that result and, on
 * success, starts a login. handlerForLogin then writes the user's token, phone, password,
 * community list and door code to shared preferences. How the screen behaves is chosen by the
 * string in ZMKMApplication.flow: "register" ends by prompting for a gesture lock, while
 * "forgetPWD" clears the stored session and closes the screen.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 设置密码
 * 
 * 
 */
public class RegisterSetPWDActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared application object: its flow string picks the hints and the ending, and its user
	 * field receives the logged-in user.
	 */
	private ZMKMApplication zMKMApplication;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout submitRl;
	private EditText pwdEt;
	private EditText pwdAgainEt;
	private TextView rightTv;
	private ProgressDialog progressDialog;
	/**
	 * Screen width in pixels, measured once in onCreate and used by showRegisterTips to size the
	 * dialog.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_pwd);
		zMKMApplication = (ZMKMApplication) getApplication();

		// 获取手机屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);

		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.set_pwd);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("提交");
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(this);

		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);
		// The body submit area is hidden; the header's right-hand text (tv_right) is the only
		// submit control.
		submitRl.setVisibility(View.GONE);
		pwdEt = (EditText) findViewById(R.id.et_pwd);
		pwdAgainEt = (EditText) findViewById(R.id.et_pwd_again);

		// If flow is neither value, the layout's default hints are kept.
		if ("forgetPWD".equals(zMKMApplication.flow)) {
			pwdEt.setHint(R.string.enter_new_pwd);
			pwdAgainEt.setHint(R.string.enter_new_pwd_again);
		} else if ("register".equals(zMKMApplication.flow)) {
			pwdEt.setHint(R.string.enter_pwd);
			pwdAgainEt.setHint(R.string.enter_pwd_again);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right: {
			// Checks run in a fixed order and stop at the first failure, so only one toast shows:
			// empty password, shorter than 6, empty confirmation, then a mismatch.
			String pwdStr = pwdEt.getText().toString();
			String pwdAgainStr = pwdAgainEt.getText().toString();
			if (TextUtils.isEmpty(pwdStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_empty), RegisterSetPWDActivity.this);
				return;
			}
			
			if (pwdStr.length() < 6) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_error), RegisterSetPWDActivity.this);
				return;
			}
			
			if (TextUtils.isEmpty(pwdAgainStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_again_empty), RegisterSetPWDActivity.this);
				return;
			}
			
			if (!pwdStr.equals(pwdAgainStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_again_error), RegisterSetPWDActivity.this);
				return;
			}
			
			// The progress dialog is indeterminate and can be cancelled; both handlers dismiss it
			// when a reply arrives.
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			// The token comes from the Intent extra "authtoken" that started this screen, not from
			// stored preferences.
			DataUtils.setPassword(getIntent().getStringExtra("authtoken"), pwdStr, handlerForSetPWD,this);
		}
			break;
		default:
			break;
		}

	}

	
	@SuppressLint("HandlerLeak")
	private Handler handlerForSetPWD = new Handler(){
		// Result codes handled here: 0 is success, 1 carries a message string in obj, 2 is a
		// network error.
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				// Any existing gesture lock is cleared before signing in with the new password.
				ZMKMApplication.getInstance().getLockPatternUtils().clearLock();
				// Logs in with the phone from the launching Intent and the password still in
				// pwdEt; the reply goes to handlerForLogin.
				DataUtils.login(RegisterSetPWDActivity.this, getIntent().getStringExtra("phone"), pwdEt.getText().toString(), handlerForLogin);
					
			} else if(1 == msg.what){
				ToastWidget.newToast(msg.obj.toString(), RegisterSetPWDActivity.this);
			} else if(2 == msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), RegisterSetPWDActivity.this);
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForLogin = new Handler(){
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (msg.what == 0) {
				// A null user on success ends handling early, so no preferences are written and
				// the screen stays open.
				User user = (User) msg.obj;
				if (user == null) {
					return;
				}
				zMKMApplication.user = user;
				
				// 登录令牌、手机号、密码
				SharedPreferencesUtils.setSharedPreferences("authToken", user.getAuthtoken(), RegisterSetPWDActivity.this);
				SharedPreferencesUtils.setSharedPreferences("phone", getIntent().getStringExtra("phone"), RegisterSetPWDActivity.this);
				// The plain password text is stored next to the token and phone under the key
				// "password".
				SharedPreferencesUtils.setSharedPreferences("password", pwdEt.getText().toString(), RegisterSetPWDActivity.this);
				
				// The saved "sel" index is kept if it exists; otherwise "0" is written, which
				// points at the first address.
				if(user.getAddresses() != null&&user.getAddresses().size()>0){
				String positionstr = SharedPreferencesUtils.getSharedPreferences("sel", RegisterSetPWDActivity.this);
				// 默认选中第一个社区
				if(positionstr.equals("")){
					positionstr = "0";
				}
				SharedPreferencesUtils.setSharedPreferences("sel", positionstr, RegisterSetPWDActivity.this);
				}
				// This guard also covers the door-code block below, so a user with no addresses
				// gets no fmUuid or doorCode entries.
				if(user.getAddresses() != null&&user.getAddresses().size()>0)
				if(user.getAddresses().get(0) != null){
				// 楼盘uuid
				SharedPreferencesUtils.setSharedPreferences("fmUuid", user.getAddresses()
						.get(0).getFmUuid(), RegisterSetPWDActivity.this);
				// Each address i is stored under indexed keys; for example, two addresses give
				// fmUuid0, fmUuid1, fmName0, fmName1, aliasName0 and aliasName1.
				for (int i = 0; i < user.getAddresses().size(); i++) {
					SharedPreferencesUtils.setSharedPreferences("fmUuid"+i, user.getAddresses()
							.get(i).getFmUuid(), RegisterSetPWDActivity.this);
					// 社区名称
					SharedPreferencesUtils.setSharedPreferences("fmName"+i, user.getAddresses()
							.get(i).getCommunityName(), RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("aliasName"+i, user.getAddresses()
							.get(i).getAlias(), RegisterSetPWDActivity.this);
				}
				
				Date now = new Date();
				Date now_0 = new Date(now.getTime());
				Date now_10 = new Date(now.getTime() + 10 * 60 * 1000);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyMMddHHmmss");

				String clientTime = dateFormat.format(now_0);
				String doorCloseTime = dateFormat.format(now_10);
				
				// The door code is built from the user by CommonUtils.getCodeDate and stored under
				// "doorCode".
				String  codeDate = CommonUtils.getCodeDate(user,RegisterSetPWDActivity.this);
				SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, RegisterSetPWDActivity.this);
			}
				// 用户头像
				SharedPreferencesUtils.setSharedPreferences("photo", user.getPicurl(), RegisterSetPWDActivity.this);
				// 是否在楼盘（1在楼盘0不在楼盘）
				if(user.getAddresses() != null&&user.getAddresses().size() != 0){
					SharedPreferencesUtils.setSharedPreferences("isIn", "1", RegisterSetPWDActivity.this);
				}else{
					SharedPreferencesUtils.setSharedPreferences("isIn", "0", RegisterSetPWDActivity.this);
				}
				
				// In the forgot-password flow the login only confirms the new password: the token,
				// the first three fmName keys, sel, isIn, isOpen and uid are cleared afterwards.
				if ("forgetPWD".equals(zMKMApplication.flow)) {
					sendTrackerEvent(MTA.MTAEvent_LOGIN_FindPwd);
					ToastWidget.newToast(getResources().getString(R.string.forget_pwd_success), RegisterSetPWDActivity.this);
					// finish() only schedules the activity to close, so the preference writes
					// after it still run in this call.
					finish();
					SharedPreferencesUtils.setSharedPreferences("authToken", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("fmName0", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("fmName1", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("fmName2", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("sel", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("isIn", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("isOpen", "", RegisterSetPWDActivity.this);
					SharedPreferencesUtils.setSharedPreferences("uid", "", RegisterSetPWDActivity.this);
                    
				} else if ("register".equals(zMKMApplication.flow)){
					sendTrackerEvent(MTA.MTAEvent_LOGIN_Register);
					// In registration the session stays stored, and the user is sent to gesture
					// setup by the dialog.
					showRegisterTips();
				}
			} else if(1 == msg.what){
				ToastWidget.newToast(msg.obj.toString(), RegisterSetPWDActivity.this);
			} else if(2 == msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), RegisterSetPWDActivity.this);
			}
			
		};
	};
	
	/**
	 * Shows a dialog with one button; pressing it opens UnlockGesturePWDActivity and closes this
	 * screen.
	 */
	@SuppressLint("RtlHardcoded") private void showRegisterTips(){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				RegisterSetPWDActivity.this);
		customBuilder.setMessage(
				R.string.register_tips)
				.setNegativeButton(R.string.know,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendTrackerEvent(MTA.MTAEvent_LOGIN_SetGesture);
								
								Intent intent = new Intent(RegisterSetPWDActivity.this, UnlockGesturePWDActivity.class);
								startActivity(intent);
								dialog.dismiss();
								finish();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is left-aligned with a 5 px offset and width - 10, leaving 5 px on each side;
		// on a 1080 px screen it is 1070 px wide at x = 5.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}
}
