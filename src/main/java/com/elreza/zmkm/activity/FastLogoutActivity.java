/*
 * Account cancellation screen. The user must re-enter the stored password in a first dialog and
 * confirm in a second before DataUtils.logoutUser is sent. The phone and password read from
 * preferences in onCreate are the values compared and sent. A what-0 reply makes logoutHandler
 * clear local data through CommonUtils and open LoginActivity with type 2.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

public class FastLogoutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;// 页头
	private ImageView leftIv;// 返回按钮
	private TextView middleTv;// 标题
	private Button fastlogoutBtn;//快速注销
	private TextView tipTxt;
	private String localPhoneStr;//本地存储的账号
	private String localPwdStr;//本地存储的账号密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastlogout);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.fastlogout_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        fastlogoutBtn = (Button) findViewById(R.id.fastlogout_btn);
        fastlogoutBtn.setOnClickListener(this);
        tipTxt = (TextView) findViewById(R.id.fastlogouttips_txt);
        String tipStr = getResources().getString(R.string.fastlogouttips);
        // Html.fromHtml renders the markup in the tip string instead of showing it as raw text.
        tipTxt.setText(Html.fromHtml(tipStr));
        
        // Read once here, so any later change to the stored phone or password is not seen by this
        // screen.
        localPhoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
        localPwdStr = SharedPreferencesUtils.getSharedPreferences("password", this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
			case R.id.fastlogout_btn:
				//点击用户注销按钮
				fastlogoutDialogShow();
				break;
		}
	}
	
	/**
	 * Only what 0 acts: local data is cleared before LoginActivity starts. This activity is not
	 * finished here, and code 1 does nothing.
	 */
	private Handler logoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CommonUtils.clearLocalData(FastLogoutActivity.this);
				Intent intent = new Intent(FastLogoutActivity.this, LoginActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}else if(msg.what == 1){
				}
		};
	};
	
	private void fastlogoutDialogShow(){
		final CustomDialog3 fastlogoutDialog = new CustomDialog3(FastLogoutActivity.this,5);
		fastlogoutDialog.setFastlogoutEdtPwdHint(getResources().getString(R.string.fastlogout_inputpwd_hint));
		fastlogoutDialog.setFastlogoutOkBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwdStr = fastlogoutDialog.getFastLogoutPwdEdtStr();
				// An exact match opens the confirmation and closes this dialog. Otherwise an empty
				// entry and a wrong entry get different toasts, and the dialog stays open for
				// another try.
				if(pwdStr.equals(localPwdStr)){
					comfirmLogoutDialog(pwdStr);
					fastlogoutDialog.dismiss();
				} else if(TextUtils.isEmpty(pwdStr)){
					ToastWidget.newToast(getResources().getString(R.string.fastlogout_error_blank_tip),FastLogoutActivity.this);
				} else {
					//提示错误信息
					ToastWidget.newToast(getResources().getString(R.string.fastlogout_error_tip),FastLogoutActivity.this);
				}
				
			}
		});
		fastlogoutDialog.setFastlogoutCancelBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fastlogoutDialog.dismiss();
				
			}
		});
		fastlogoutDialog.show();
	}
	
	private void comfirmLogoutDialog(String pwdStr){
		final CustomDialog3 comfirmLogoutDialog = new CustomDialog3(this,2);
		comfirmLogoutDialog.setTipMsg(getResources().getString(R.string.fastlogout_comfirm_tip));//提示消息
		comfirmLogoutDialog.setOKText(getResources().getString(R.string.comfirm));
		comfirmLogoutDialog.setCancleText(getResources().getString(R.string.cancel));
		comfirmLogoutDialog.setOkBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the stored phone and password; the dialog is dismissed right away and the
				// outcome arrives on logoutHandler.
				DataUtils.logoutUser(FastLogoutActivity.this,localPhoneStr,localPwdStr, logoutHandler);
				comfirmLogoutDialog.dismiss();
			}
		});
		comfirmLogoutDialog.setCancelBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comfirmLogoutDialog.dismiss();
			}
		});
		comfirmLogoutDialog.show();
	}
	
}
