/*
 * Sets up the password-protection settings screen: the header, the HTML tip text, and an action
 * button whose state depends on the stored "issetpwdprotend" preference. When that value is "1",
 * the button is greyed, relabelled and disabled. Any other value, including a missing one, leaves
 * it clickable. A click opens ValidatePwdProtendActivity with type "0" and closes this screen.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class PwdProtendActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl ;
	private ImageView leftIv;
	private TextView middleTv;
	private Button setpwdprotendBtn;
	private TextView tipTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdprotendsetting);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.pwdprotendtitle));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		setpwdprotendBtn=(Button) findViewById(R.id.pwdprotend_btn);
		tipTxt=(TextView) findViewById(R.id.pwdprotendtips_txt);
		String tipStr=getResources().getString(R.string.pwdprotendtips);
		// The tip string is parsed as HTML, so markup inside the resource is rendered rather than
		// shown as text.
		tipTxt.setText(Html.fromHtml(tipStr));
		String isSetPwdProtend = SharedPreferencesUtils.getSharedPreferences("issetpwdprotend", PwdProtendActivity.this);
		// The "0" branch and the fallback branch set the same look and listener; only "1" differs.
		if("0".equals(isSetPwdProtend)){
			setpwdprotendBtn.setBackgroundResource(R.drawable.button_bg_selector);
			setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.white));
			setpwdprotendBtn.setOnClickListener(this);
		}else if("1".equals(isSetPwdProtend)){
			setpwdprotendBtn.setBackgroundResource(R.drawable.bggray5corner);
			setpwdprotendBtn.setText(getString(R.string.pwdprotend_hasset));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.gray1));
			// Besides being disabled, the button gets no click listener in this state.
			setpwdprotendBtn.setEnabled(false);
		}else{
			setpwdprotendBtn.setBackgroundResource(R.drawable.button_bg_selector);
			setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.white));
			setpwdprotendBtn.setOnClickListener(this);
		}

       
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This screen is finished after the new activity starts, so going back from validation
		// does not return here.
		case R.id.pwdprotend_btn:
			Intent intent = new Intent(PwdProtendActivity.this,ValidatePwdProtendActivity.class);
			intent.putExtra("type","0");
			startActivity(intent);
			finish();
			break;

		// The header's left arrow only closes the screen.
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
