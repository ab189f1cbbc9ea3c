/*
 * Sets a new password after an account unlock check, then sends the user to the login screen. The
 * verification string comes from the Intent and the account uuid from shared preferences. Both are
 * read in onCreate before the views are built. On submit, checkPwd validates the two fields. If
 * they pass, DataUtils.unlockAccount is called, and a success reply opens a confirmation dialog
 * that leads to LoginActivity.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;
	private EditText resetpwdEdt;
	private EditText comfirmpwdEdt;
	/**
	 * Verification value from the "verify" Intent extra; it is passed unchanged to unlockAccount.
	 */
	private String verifyStr;
	/**
	 * Account uuid read from preferences under "usersafeinfo_uuid".
	 */
	private String uuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		verifyStr = getIntent().getStringExtra("verify");
		uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", this);
		
		initView();
		initEvent();
	
	}

	/**
	 * Sets the content view and looks up the header views, so it must run before initEvent
	 * attaches listeners to them.
	 */
	private void initView(){
		setContentView(R.layout.activity_unlock_resetpwd);
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView)view.findViewById(R.id.iv_left00);
		middleTxt = (TextView)view.findViewById(R.id.tv_middle);
		rightTxt = (TextView)view.findViewById(R.id.tv_right);
		
		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		
		backImg.setImageResource(R.drawable.fh);
		middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
		middleTxt.setTextColor(getResources().getColor(R.color.gray1));
		rightTxt.setText(getResources().getString(R.string.submit));
		rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		
		resetpwdEdt = (EditText)findViewById(R.id.resetpwd_setnewpwd_edt);
		comfirmpwdEdt = (EditText)findViewById(R.id.resetpwd_comfirmnewpwd_edt);
	}
	
	private void initEvent(){
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.tv_right://确定按钮
			// Each nonzero code from checkPwd maps to its own toast; any other value falls to the
			// generic error toast.
			int result = checkPwd();
			switch (result) {
			case 0:
				// Sends the confirmation field's text, which checkPwd has already shown to equal
				// the new password.
				DataUtils.unlockAccount(this, uuid, verifyStr, 
						comfirmpwdEdt.getEditableText().toString(), 
						unlockAccountHandler);
				break;
			case 1:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_1), this);
				break;
			case 2:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_2), this);
				break;
			case 3:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_3), this);
				break;
			case 4:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_4), this);
				break;
			default:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips), this);
				break;
			}
			break;
		default:
			break;
		}
	}
	
	private Handler unlockAccountHandler = new Handler(){
		// Only what == 0 is handled; any other reply shows nothing to the user.
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				unlockAccountSuccessDialog();
			}
		};
	};
	
	/**
	 * 解锁成功弹窗
	 */
	private void unlockAccountSuccessDialog(){
		final CustomDialog3 dialog = new CustomDialog3(this, 1);
		dialog.setTipMsg(getResources().getString(R.string.unlockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens LoginActivity and finishes this screen, so pressing back from login does
				// not return here.
				dialog.dismiss();
				startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
				finish();	
			}
		});
		dialog.show();
	}
	
	/**
	 * 检验密码是否符合规范
	 * @return 0：符合规范 1：设置密码为空 2：设置密码小于6位 3：确定密码为空 4：两次密码不一致
	 */
	private int checkPwd(){
		// Checks run in order and return the first failing code; for example "abc" with any
		// confirmation returns 2, because the length check runs before the confirmation field is
		// looked at.
		String newStr = resetpwdEdt.getEditableText().toString();
		String comfirmStr = comfirmpwdEdt.getEditableText().toString();
		if(TextUtils.isEmpty(newStr)){
			return 1;
		}
		if(newStr.length() < 6 ){
			return 2;
		}
		if(TextUtils.isEmpty(comfirmStr)){
			return 3;
		}
		if(!newStr.equals(comfirmStr)){
			return 4;
		}
		return 0;
	}
}
