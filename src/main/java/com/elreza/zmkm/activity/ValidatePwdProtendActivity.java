/*
 * Sets up or checks the account's security-question answer, with the mode chosen by the "type"
 * extra. Type "0" takes a first answer and opens a new copy of this screen as type "1" to confirm
 * it. The confirmation is sent through DataUtils.setPwdProtect. Type "2" checks an answer against
 * the stored uuid through DataUtils.ValidatePwdProtect. Results arrive on
 * validatepwdprotectHandler by msg.what. In type "2" the stored locked flag then decides between
 * locking the account and moving to SendMmsActivity. Static instance fields let a later screen
 * close the earlier type "0" screen and SafeVercationActivity.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

public class ValidatePwdProtendActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set only by a type "0" screen, so the confirming type "1" screen can finish it after a
	 * successful save.
	 */
	public static ValidatePwdProtendActivity addInstance = null;
	private RelativeLayout headRl;
	private TextView tipTv, questionTv;
	private ImageView leftIv;
	private TextView middleTv, rightTv;
	private String type;
	private EditText answerEdt;
	/**
	 * Filled from the "answer" extra, which only the type "0" screen sends; it is read only in
	 * type "1".
	 */
	private String firstAnswer = "";
	private ProgressDialog progressDialog;
	private String phone;
	private String uuid;
	private String islock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		phone = getIntent().getStringExtra("phone");
		firstAnswer = getIntent().getStringExtra("answer");
		setContentView(R.layout.activity_validatepwdprotend);
		headRl = (RelativeLayout) findViewById(R.id.header_layout);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.gray1));

		rightTv = (TextView) headRl.findViewById(R.id.tv_right);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);

		tipTv = (TextView) findViewById(R.id.validatepwdprotend_title);
		// Type "2" hides the tip line.
		if("2".equals(type)){
			tipTv.setVisibility(View.GONE);
		}
		if ("0".equals(type)) {
			addInstance = this;
		}
		questionTv = (TextView) findViewById(R.id.qas_verication_qustion_txt);
		questionTv.setText(getResources().getString(
				R.string.validatepwdprotend_question));
		answerEdt = (EditText) findViewById(R.id.qas_verication_answer_edt);
		initView(type);
		uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", this);
		islock = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_islocked", this);
	}

	/**
	 * Only types "0", "1" and "2" set header and tip text; any other value keeps the layout's
	 * defaults.
	 */
	private void initView(String type) {
		if ("0".equals(type)) {
			middleTv.setText(getResources().getString(
					R.string.settingpwdprotend_title));
			rightTv.setText(getResources()
					.getString(R.string.settingpwdprotend_save));
			tipTv.setText(getResources().getString(
					R.string.settingpwdprotend_tip));
		} else if ("1".equals(type) || "2".equals(type)) {
			middleTv.setText(getResources().getString(
					R.string.validatepwdprotend_title));
			rightTv.setText(getResources().getString(
					R.string.validatepwdprotend_submit));
			tipTv.setText(getResources().getString(
					R.string.validatepwdprotend_tip));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			String anwser = answerEdt.getEditableText().toString();
			// The blank check ignores spaces at the ends, but the untrimmed text is what gets
			// compared and sent.
			if (TextUtils.isEmpty(anwser.trim())) {
				ToastWidget
						.newToast(
								getResources().getString(
										R.string.validatequestion_blank_tips),
								this);
			} else {
				if ("0".equals(type)) { // 首次进入
					// Opens the confirm step without finishing this screen; the screen stays open
					// until the success dialog closes it through addInstance.
					Intent intent = new Intent(this,
							ValidatePwdProtendActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("answer", anwser);
					startActivity(intent);
				} else if ("1".equals(type)) { // 确认密保问题
					// The two answers must match exactly, including case and spaces.
					if (firstAnswer.equals(anwser)) {
						// A progress dialog is shown only for type "1"; type "2" sends its request
						// without one, which is why the handler checks for null.
						progressDialog = ProgressDialog.show(this, "", "", true, true);
						String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
						DataUtils.setPwdProtect(authtoken, anwser, validatepwdprotectHandler,this);
					} else {
						ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。", this);
					}
				}else if ("2".equals(type)) { // 验证密保问题
					DataUtils.ValidatePwdProtect(uuid, anwser, validatepwdprotectHandler,this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes: 0 is success, 1 carries a result string in obj, and 2 is failure.
	 */
	private Handler validatepwdprotectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if ("1".equals(type)) {
					// Records locally that a security answer is now set.
					SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", "1", ValidatePwdProtendActivity.this);
					validateSuccessDialog();
				}else if("2".equals(type)){
					// Only islock values "0" and "1" are handled; any other value leaves the
					// screen open with nothing shown.
					if("0".equals(islock)){
						DataUtils.lockAccount(ValidatePwdProtendActivity.this, uuid, lockAccountHandler);
					}else if("1".equals(islock)){
						Intent intent = new Intent(ValidatePwdProtendActivity.this, SendMmsActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						finish();
						if(SafeVercationActivity.instance!=null){//账号禁用情况下，验证通过后报停提交成功，查找activity实例，若存在，将其finish
							SafeVercationActivity.instance.finish();
							SafeVercationActivity.instance = null;
						}
					}
				}
			} else if (msg.what == 1) {
				String result = (String) msg.obj;
				// One known server message is shown as-is, and another is replaced by the mismatch
				// toast. Any other or empty result opens the failure dialog.
				if (!TextUtils.isEmpty(result)&&"没有设置密保问题".equals(result)) {
					ToastWidget.newToast(result, ValidatePwdProtendActivity.this);
				}else if(!TextUtils.isEmpty(result)&&"密保问题不正确".equals(result)){
					ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。", ValidatePwdProtendActivity.this);
				} else {
					validateFailedDailog();
				}

			}else if(msg.what == 2){
				validateFailedDailog();
			}
		}
	};
	/**
	 * Only a success code is handled; other codes give no feedback to the user.
	 */
	private Handler lockAccountHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				lockAccountSuccessDialog();
				if(SafeVercationActivity.instance!=null){
					SafeVercationActivity.instance.finish();
					SafeVercationActivity.instance = null;
				}
			}
		};
	};
	/**
	 * Confirming closes this screen and then the waiting type "0" screen, clearing the static
	 * reference.
	 */
	public void validateSuccessDialog(){
		final CustomDialog3 dialog = new CustomDialog3(this, 1);
		dialog.setTipMsg(getResources().getString(
				R.string.validatequestion_set_success));
		dialog.setConfirmText(getResources().getString(
				R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				if(addInstance!=null){
					addInstance.finish();
					addInstance = null;
				}
			}
		});
		dialog.show();
	}
	/**
	 * Reset opens a fresh type "0" screen while leaving this one open; Cancel closes this screen.
	 * Touching outside the dialog does not dismiss it.
	 */
	public void validateFailedDailog(){
		final CustomDialog3 cs = new CustomDialog3(this, 2);
		cs.setTipMsg(getResources().getString(
				R.string.validatequestion_set_failed_tip));
		cs.setOKText(getResources().getString(
				R.string.validatequestion_reset));
		cs.setCancleText(getResources().getString(
				R.string.cancel));
		cs.setCanceledOnTouchOutside(false);
		cs.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ValidatePwdProtendActivity.this, ValidatePwdProtendActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				cs.dismiss();
			}
		});
		cs.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cs.dismiss();
				finish();
				
			}
		});
		cs.show();
	}
	private void lockAccountSuccessDialog(){
		final CustomDialog3 dialog = new CustomDialog3(this, 1);
		dialog.setTipMsg(getResources().getString(
				R.string.lockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(
				R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
