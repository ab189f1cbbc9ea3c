/*
 * Shows a choice between two ways of verifying the account and forwards the "phone" extra it was
 * started with to whichever screen the user picks. onCreate builds the layout in initView, then
 * wires clicks in initEvent, and only then publishes itself through the static instance. The
 * header back icon closes the screen; the two buttons each start a new activity without finishing
 * this one.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;

public class SafeVercationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set at the end of onCreate and never cleared here, so it keeps pointing at the most recently
	 * created screen even after that screen finishes.
	 */
	public static SafeVercationActivity instance = null;
	private ImageView backImg; // 左边图标
	private TextView middleTxt;// 中部标题
	private TextView rightTxt;// 右部标题

	private TextView tipTxt;// 提示语
	private Button idBtn;// 身份验证按钮
	private Button qasBtn;// 问题验证按钮
	private String phone;// 手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initEvent();

		instance = this;
	}

	/**
	 * 初始化控件并设置其属性
	 */
	private void initView() {
		setContentView(R.layout.activity_safevercation);
		
		// Null when the launching intent carries no "phone" extra; the value is passed on
		// unchanged to both follow-up screens either way.
		phone=getIntent().getStringExtra("phone");

		// 头部信息
		View headerView = (View) findViewById(R.id.header_layout);
		backImg = (ImageView) headerView.findViewById(R.id.iv_left00);
		middleTxt = (TextView) headerView.findViewById(R.id.tv_middle);
		rightTxt = (TextView) headerView.findViewById(R.id.tv_right);

		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.GONE);

		backImg.setImageResource(R.drawable.fh);
		middleTxt.setText(getResources().getString(
				R.string.safe_verication_title));
		middleTxt.setTextColor(getResources().getColor(R.color.gray1));

		tipTxt = (TextView) findViewById(R.id.safe_verication_tips_txt);
		// The tip resource is parsed as HTML, so markup inside the string renders as styled text
		// rather than literal tags.
		tipTxt.setText(Html.fromHtml(getResources().getString(
				R.string.safe_verication_tips)));

		idBtn = (Button) findViewById(R.id.safe_verication_id_btn);
		qasBtn = (Button) findViewById(R.id.safe_verication_qas_btn);
	}

	/**
	 * 控件的onClick事件。
	 */
	private void initEvent() {
		backImg.setOnClickListener(this);
		idBtn.setOnClickListener(this);
		qasBtn.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// All three listeners are this activity, so the clicked view's id decides the route; any
		// other id is ignored.
		switch (v.getId()) {
		case R.id.iv_left00:
			this.finish();
			break;
		case R.id.safe_verication_id_btn:
			intent = new Intent(SafeVercationActivity.this,
					VercationIdActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.safe_verication_qas_btn:
			intent = new Intent(SafeVercationActivity.this,
					ValidatePwdProtendActivity.class);
			intent.putExtra("phone", phone);
			// The question-based check gets the extra "type" set to "2", which the identity check
			// never receives.
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
