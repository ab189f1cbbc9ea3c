package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

public class SelectCommtActivity extends BaseActivity implements
		OnClickListener {

	// 返回图片
	private ImageView backImg;
	// 标题
	private TextView titleTxt;
	// 分区
	private RelativeLayout fqLayout;
	// 楼栋
	private RelativeLayout ldLayout;
	// 单元
	private RelativeLayout dyLayout;
	// 门牌号

	private RelativeLayout fjLayout;
	// 提交
	private RelativeLayout submitLayout;

	private TextView districtTxt;

	private TextView communityTxt;

	private TextView subregionTxt;

	private TextView buildingTxt;

	private TextView unitTxt;

	private TextView noTxt;

	private EditText nameTxt;

	private EditText idNumberTxt;

	private EditText phoneTxt;

	private TextView submitTxt;

	private TextView shenfenTxt;

	// 分区请求码
	private int fenquCode = 100;
	// 楼栋请求码
	private int loudongCode = 200;
	// 单元请求码
	private int danyuanCode = 300;
	// 门牌号请求码
	private int menpaiCode = 400;

	private RelativeLayout clearLayout;

	/**
	 * Comes from the caller's intent and is sent as the parent uuid to both the subregion picker
	 * and the identity picker.
	 */
	private String communityUuid = "";

	/**
	 * These level uuids start as the empty string, which lets mHandler tell a first pick from a
	 * changed one.
	 */
	private String segmentUuid = "";

	private String BuildUuid = "";

	private String unitUuid = "";

	private String roomUuid = "";

	private String place = "";

	private String district = "";
	/**
	 * Set only by a 501 result from the identity picker, so it is null until then, and it is
	 * passed as is to applyJoin.
	 */
	private String familyuuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra makes the field null, replacing the empty-string default.
		communityUuid = getIntent().getStringExtra("communityUuid");
		district = getIntent().getStringExtra("district");
		place = getIntent().getStringExtra("place");

		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initData();
		initEvent();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Switches on the result code that onActivityResult copied into msg.what, not on the
			// request code.
			Bundle bd = msg.getData();

			String uuid = bd.getString("uuid");
			String value = bd.getString("value");

			switch (msg.what) {
			case 101:
				if (!segmentUuid.equals("") && !segmentUuid.equals(uuid)) {
					buildingTxt.setText("");
					unitTxt.setText("");
					noTxt.setText("");
				}
				segmentUuid = uuid;
				subregionTxt.setText(value);
				break;
			case 201:
				// The same cascade one level down: a new building blanks only unit and room.
				if (!BuildUuid.equals("") && !BuildUuid.equals(uuid)) {
					unitTxt.setText("");
					noTxt.setText("");
				}
				BuildUuid = uuid;
				buildingTxt.setText(value);
				break;
			case 301:

				if (!unitUuid.equals("") && !unitUuid.equals(uuid)) {
					noTxt.setText("");
				}
				unitUuid = uuid;

				unitTxt.setText(value);
				break;
			case 401:
				// Room and identity have nothing below them, so they only store and show the pick.
				roomUuid = uuid;
				noTxt.setText(value);
				break;
			case 501:
				familyuuid = uuid;
				shenfenTxt.setText(value);
				break;

			default:
				break;
			}
		}
	};


	private Handler applyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 means the application was accepted, 1 carries a failure message in msg.obj, and 2
			// is a generic failure that also closes the screen.
			if (msg.what == 0) {
				showSuccessDialog();
			} else if (1 == msg.what) {
				showFailedDialog(msg.obj.toString());
			} else if (2 == msg.what) {
				ToastWidget.newToast("操作失败", SelectCommtActivity.this);
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each picker case sets a type equal to its request code plus the uuid of the level above,
		// so the picker can list that parent's children.
		Intent intent = new Intent(SelectCommtActivity.this,
				CommunityItemActivity.class);
		switch (v.getId()) {
		case R.id.rl_2_3: // 分区
		case R.id.tv_fenqu2:
			intent.putExtra("type", fenquCode);
			intent.putExtra("uuid", communityUuid);
			startActivityForResult(intent, fenquCode);
			break;
		case R.id.rl_2_4: // 楼栋
		case R.id.tv_loudong2:
			// A lower level opens only when the level above shows text; for example, the unit
			// picker needs a building first.
			if (!"".equals(subregionTxt.getText())) {
				intent.putExtra("type", loudongCode);
				intent.putExtra("uuid", segmentUuid);
				startActivityForResult(intent, loudongCode);
			}
			break;
		case R.id.rl_2_5: // 单元
		case R.id.tv_danyuan2:
			if (!"".equals(buildingTxt.getText())) {
				intent.putExtra("type", danyuanCode);
				intent.putExtra("uuid", BuildUuid);
				startActivityForResult(intent, danyuanCode);
			}
			break;
		case R.id.rl_2_6: // 门牌号
		case R.id.tv_menpai2:
			if (!"".equals(unitTxt.getText())) {
				intent.putExtra("type", menpaiCode);
				intent.putExtra("uuid", unitUuid);
				startActivityForResult(intent, menpaiCode);
			}
			break;
		case R.id.rl_submit:
			// The auth token is read from shared preferences at submit time, and the phone sent is
			// the read-only field filled in initView.
			if (checkStyle()) {
				String authtoken = SharedPreferencesUtils
						.getSharedPreferences("authToken",
								SelectCommtActivity.this);
				DataUtils.applyJoin(authtoken, nameTxt.getText().toString(),
						segmentUuid, BuildUuid, unitUuid, roomUuid, idNumberTxt
								.getText().toString(), phoneTxt.getText()
								.toString(), familyuuid, applyHandler,
						SelectCommtActivity.this);
			}
			break;
		case R.id.et_shenfenname:
			// Uses request code 501, and mHandler acts on the reply only if it comes back with
			// result code 501.
			Intent tent501 = new Intent(this, IdentitySelectActivity.class);

			tent501.putExtra("communityUuid", communityUuid);

			startActivityForResult(tent501, 501);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		setContentView(R.layout.activity_selectcommunity);

		View headView = findViewById(R.id.rl_header);

		backImg = (ImageView) headView.findViewById(R.id.iv_left);
		backImg.setImageResource(R.drawable.fh);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		titleTxt = (TextView) headView.findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.fillincommunity));
		titleTxt.setTextColor(getResources()
				.getColor(R.color.backgroud_color));
		titleTxt.setVisibility(View.VISIBLE);

		fqLayout = (RelativeLayout) findViewById(R.id.rl_2_3);
		ldLayout = (RelativeLayout) findViewById(R.id.rl_2_4);
		dyLayout = (RelativeLayout) findViewById(R.id.rl_2_5);
		fjLayout = (RelativeLayout) findViewById(R.id.rl_2_6);

		districtTxt = (TextView) findViewById(R.id.tv_district2);
		districtTxt.setText(place);

		communityTxt = (TextView) findViewById(R.id.tv_segment2);
		communityTxt.setText(district);

		subregionTxt = (TextView) findViewById(R.id.tv_fenqu2);
		buildingTxt = (TextView) findViewById(R.id.tv_loudong2);
		unitTxt = (TextView) findViewById(R.id.tv_danyuan2);
		noTxt = (TextView) findViewById(R.id.tv_menpai2);

		nameTxt = (EditText) findViewById(R.id.et_name2);
		idNumberTxt = (EditText) findViewById(R.id.et_shenfen2);
		phoneTxt = (EditText) findViewById(R.id.et_phone2);

		// The phone number cannot be edited; it is always the stored "phone" preference.
		phoneTxt.setEnabled(false);
		phoneTxt.setText(SharedPreferencesUtils.getSharedPreferences("phone",
				this));
		shenfenTxt = (TextView) findViewById(R.id.et_shenfenname);
		clearLayout = (RelativeLayout) findViewById(R.id.rl_submit);
	}

	private void initData() {

	}

	private void initEvent() {
		subregionTxt.setOnClickListener(this);
		buildingTxt.setOnClickListener(this);
		unitTxt.setOnClickListener(this);
		noTxt.setOnClickListener(this);
		nameTxt.setOnClickListener(this);
		idNumberTxt.setOnClickListener(this);
		phoneTxt.setOnClickListener(this);

		fqLayout.setOnClickListener(this);
		ldLayout.setOnClickListener(this);
		dyLayout.setOnClickListener(this);
		fjLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		shenfenTxt.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent, as when a picker closes without setting one, is ignored, so the
		// earlier pick stays.
		if (data != null) {
			String value = data.getStringExtra("value");
			String uuid = data.getStringExtra("uuid");

			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("value", value);
			bd.putString("uuid", uuid);
			// resultCode becomes msg.what, and the update runs on a later pass of the main loop
			// rather than inside this callback.
			msg.what = resultCode;
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}
	}

	private boolean checkStyle() {

		// Checks run top to bottom and stop at the first failure, which shows one toast; the
		// method returns true only when every check passes.
		boolean result = false;
		if ("".equals(subregionTxt.getText())) {
			ToastWidget.newToast("请选择分区", SelectCommtActivity.this);
		}
		// 检查楼栋
		else if ("".equals(buildingTxt.getText())) {
			ToastWidget.newToast("请选择楼栋", SelectCommtActivity.this);
		}
		// 检查单元
		else if ("".equals(unitTxt.getText())) {
			ToastWidget.newToast("请选择单元", SelectCommtActivity.this);
		}
		// 检查门牌号
		else if ("".equals(noTxt.getText())) {
			ToastWidget.newToast("请选择门牌号", SelectCommtActivity.this);
		}
		// 检查姓名
		else if ("".equals(nameTxt.getText().toString().trim())) {
			ToastWidget.newToast("请填写姓名", SelectCommtActivity.this);
		}

		// 检查身份证
		else if (idNumberTxt.getText().length() < 18) {
			ToastWidget.newToast("请填写正确的身份号码", SelectCommtActivity.this);
		}

		// 手机号码检验
		else if (phoneTxt.getText().length() < 11) {
			ToastWidget.newToast("请填写正确的手机号码", SelectCommtActivity.this);
		} else if (android.text.TextUtils.isEmpty(shenfenTxt.getText()
				.toString())) {
			ToastWidget.newToast("请选择人员身份", SelectCommtActivity.this);
		} else {

			result = true;
		}
		return result;
	}

	private void showSuccessDialog() {
		// Confirming this dialog closes the whole screen, while the failure dialog below only
		// dismisses itself so the user can edit and resubmit.
		final CustomDialog3 dialog = new CustomDialog3(SelectCommtActivity.this,1);
		dialog.setTipMsg(getResources().getString(R.string.applysuccesstips));
		dialog.setConfirmText("知道了");
		dialog.setComfirmBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	private void showFailedDialog(String message) {
		final CustomDialog3 dialog = new CustomDialog3(SelectCommtActivity.this,1);
		dialog.setTipMsg(message);
		dialog.setConfirmText("知道了");
		dialog.setComfirmBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}
}
