/*
 * Asks for a phone number, looks up the account's security info with it and, on success, caches
 * that info in shared preferences before moving on to SafeVercationActivity. The header's back
 * icon and right-hand "next" text are the only click targets. DataUtils.getUserSafeInfo answers
 * through handlerForUserSafeInfo with msg.what 0, 1 or 2.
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
import com.elreza.zmkm.model.UserSafeInfo;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

public class AccountVericationActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdt;

	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_accountvercation);

		// Header views are looked up inside the included header layout, so their ids resolve
		// against that subtree.
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView) view.findViewById(R.id.iv_left00);
		middleTxt = (TextView) view.findViewById(R.id.tv_middle);
		rightTxt = (TextView) view.findViewById(R.id.tv_right);

		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);

		backImg.setImageResource(R.drawable.fh);
		middleTxt.setText(getResources().getString(R.string.account_verication_title));
		middleTxt.setTextColor(getResources().getColor(R.color.gray1));
		rightTxt.setText(getResources().getString(R.string.next));
		rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

		phoneEdt = (EditText) findViewById(R.id.accountvercation_edt);
	}

	private void initEvent() {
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
		case R.id.tv_right:
			// Empty input stops here with a toast, and no request is sent.
			if (TextUtils.isEmpty(phoneEdt.getText().toString())) {
				ToastWidget.newToast(getResources().getString(R.string.phone_empty), AccountVericationActivity.this);
				return;
			}
			DataUtils.getUserSafeInfo(AccountVericationActivity.this, phoneEdt.getText().toString(),
					handlerForUserSafeInfo);
			break;
		default:
			break;

		}
	}

	/**
	 * 获取用户安全信息
	 */
	private Handler handlerForUserSafeInfo = new Handler() {
		public void handleMessage(Message msg) {

			// A success with a null payload does nothing, leaving the user on this screen.
			if (msg.what == 0) {
				UserSafeInfo info = (UserSafeInfo) msg.obj;
				// 缓存用户安全信息
				if (info != null) {
					// Every value is stored as a string: the lock flag through String.valueOf and
					// the last time formatted by CommonUtils, so readers must parse them back.
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", String.valueOf(info.getIsLocked()),
							AccountVericationActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", info.getLastDevice(),
							AccountVericationActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", info.getUuid(),
							AccountVericationActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime",
							CommonUtils.getDateTimeSecondStr(info.getLastTime()), AccountVericationActivity.this);

					// The typed phone is passed on and this screen finishes, so going back from
					// the next screen skips it.
					Intent intent = new Intent(AccountVericationActivity.this, SafeVercationActivity.class);
					intent.putExtra("phone", phoneEdt.getText().toString());
					startActivity(intent);
					finish();
				}
			} else if (1 == msg.what) {
				// Code 1 shows a fixed error tip; code 2 is ignored without any message.
				ToastWidget.newToast(getResources().getString(R.string.account_verication_error_tips),
						AccountVericationActivity.this);
			} else if (2 == msg.what) {

			}
		};
	};
}
