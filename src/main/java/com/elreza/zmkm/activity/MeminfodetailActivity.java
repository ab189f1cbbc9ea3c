/*
 * Shows one household member's details in one of three modes picked by the "type" intent extra. In
 * "clear" mode it loads a member and lets the user deregister them. In "add" mode it loads a
 * family's address and submits a new member from the typed fields. In "apply" mode it loads an
 * applicant and lets the user agree or refuse. onCreate builds the views, wires the clicks, then
 * initData reads the extras and fires a DataUtils request whose reply lands on a matching Handler,
 * which fills the screen or finishes. The fields type, uuid, msguuid, pos and requestAccess carry
 * state from initData and the clicks into those handlers.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.graphics.Color;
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

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.FamilyInfo;
import com.elreza.zmkm.model.MemberInfoDetail;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import org.json.JSONObject;

public class MeminfodetailActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	
	private TextView districtTxt, communityTxt, subregionTxt, buildingTxt, unitTxt, noTxt,
	shenfenTxt, applyagreeTxt, applyrefuseTxt, applyaccessTxt, submitTxt, yzTxt, zkTxt;
	private EditText nameTxt, idNumberTxt, phoneTxt;
	private RelativeLayout clearLayout, applyLayout;
	
	/**
	 * uuid is the member's id in clear and apply modes but the family's id in add mode, where it
	 * goes to getFamilyInfo. msguuid names the application message. shenfenUuid stays empty until
	 * the identity picker returns a choice through mxHandler.
	 */
	private String uuid = "", type = "", msguuid = "", shenfenUuid = "";
	/**
	 * accessStatus comes from the "status" extra: 0 shows the agree and refuse buttons, 1 and 2
	 * show a finished result, and the default -1 matches no case in setMemberContent.
	 * requestAccess is -1 until a click sets it to 1 (agree) or 2 (refuse), and accessHandler
	 * reads it to choose its text.
	 */
	private int registerType = 0, accessStatus = -1, requestAccess = -1;
	private ImageView next1, next2, next3, next4, next5;
	private String communityUuid = "";
	private MemberInfoDetail memberinfo;
	private FamilyInfo familyinfo;
	/**
	 * Index into ApplymsglistActivity.dataList for the entry that opened this screen; the
	 * apply-mode code writes read and status flags back through it.
	 */
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initEvent and initData both dereference the views it
		// looks up; initData may also call finish().
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_shenfenname:
			// The result comes back through onActivityResult, which routes on the result code, not
			// on request code 999.
			Intent intent1 = new Intent(MeminfodetailActivity.this, IdentitySelectActivity.class);
			intent1.putExtra("communityUuid", communityUuid);
			startActivityForResult(intent1, 999);
			break;
		case R.id.rl_submit:
			// The same button serves two modes: in clear mode it asks for confirmation, and in add
			// mode it validates and then submits. In apply mode neither branch matches, so a click
			// does nothing.
			if ("clear".equals(type)) {
				showClearDialog();
			} else if ("add".equals(type)) {
				String result = checkStatus();
				// An empty string from checkStatus means every check passed; any other value is
				// the message to show.
				if ("".equals(result)) {
					String token = SharedPreferencesUtils.getSharedPreferences("authToken",
							this);
					// familyinfo is the object parsed by getFamilyInfoHandler, and the reply
					// arrives on addHandler.
					DataUtils.addMember(token, nameTxt.getEditableText().toString(),
							familyinfo, idNumberTxt.getEditableText().toString(), phoneTxt.getEditableText().toString(),
							shenfenUuid, registerType, addHandler, MeminfodetailActivity.this);
				} else {
					ToastWidget.newToast(result, MeminfodetailActivity.this);
				}
			}
			break;
		case R.id.apply_agree_txt:
			// requestAccess is set before the request so that accessHandler can tell agree from
			// refuse when the reply arrives.
			requestAccess = 1;
			DataUtils.getApplyAccessStatus(SharedPreferencesUtils.getSharedPreferences("authToken", this),
					requestAccess, uuid, msguuid, accessHandler);
			break;
		case R.id.apply_refuse_txt:
			requestAccess = 2;
			DataUtils.getApplyAccessStatus(SharedPreferencesUtils.getSharedPreferences("authToken", this),
					requestAccess, uuid, msguuid, accessHandler);
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	private void initView() {
		// setContentView has to come before every findViewById below, or they would return null.
		setContentView(R.layout.activity_memdetail);
		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) this.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) this.findViewById(R.id.tv_middle);
		middleTv.setText("成员详情");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.backgroud_color));

		districtTxt = (TextView) this.findViewById(R.id.tv_district2);
		communityTxt = (TextView) this.findViewById(R.id.tv_segment2);
		subregionTxt = (TextView) this.findViewById(R.id.tv_fenqu2);
		buildingTxt = (TextView) this.findViewById(R.id.tv_loudong2);
		unitTxt = (TextView) this.findViewById(R.id.tv_danyuan2);
		noTxt = (TextView) this.findViewById(R.id.tv_menpai2);
		nameTxt = (EditText) this.findViewById(R.id.et_name2);
		idNumberTxt = (EditText) this.findViewById(R.id.et_shenfen2);
		phoneTxt = (EditText) this.findViewById(R.id.et_phone2);
		shenfenTxt = (TextView) this.findViewById(R.id.tv_shenfenname);
		clearLayout = (RelativeLayout) this.findViewById(R.id.rl_submit);
		applyLayout = (RelativeLayout) this.findViewById(R.id.rl_apply);
		submitTxt = (TextView) this.findViewById(R.id.memdetailsubmit_txt);
		// The three apply controls are looked up inside applyLayout, which setMemberContent makes
		// visible only in apply mode.
		applyagreeTxt = (TextView) applyLayout.findViewById(R.id.apply_agree_txt);
		applyrefuseTxt = (TextView) applyLayout.findViewById(R.id.apply_refuse_txt);
		applyaccessTxt = (TextView) applyLayout.findViewById(R.id.apply_access_txt);

		next1 = (ImageView) this.findViewById(R.id.iv_next1);
		next2 = (ImageView) this.findViewById(R.id.iv_next2);
		next3 = (ImageView) this.findViewById(R.id.iv_next3);
		next4 = (ImageView) this.findViewById(R.id.iv_next4);
		next5 = (ImageView) this.findViewById(R.id.iv_next5);
	}

	private void initData() {
		uuid = getIntent().getStringExtra("uuid");
		type = getIntent().getStringExtra("type");
		msguuid = getIntent().getStringExtra("msguuid");
		accessStatus = getIntent().getIntExtra("status", -1);
		communityUuid = getIntent().getStringExtra("communityUuid");
		// pos defaults to -1 when the extra is absent.
		pos = getIntent().getIntExtra("pos", -1);

		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",
				this);
		// All five arrow icons are hidden in clear and apply modes; add mode shows only next5.
		if ("clear".equals(type)) {
			DataUtils.getMemberDetail(authtoken, uuid, mHandler);
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next3.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.GONE);
		} else if ("add".equals(type)) {
			middleTv.setText("添加成员");
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next3.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.VISIBLE);
			DataUtils.getFamilyInfo(authtoken, uuid, getFamilyInfoHandler);
		} else if ("apply".equals(type)) {
			// The entry is marked read in the shared list before the detail request goes out.
			ApplymsglistActivity.dataList.get(pos).setReadStatus(1);
			middleTv.setText("成员资料");
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next3.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.GONE);
			DataUtils.getMemberDetail(authtoken, uuid, mHandler);
		} else {
			finish();
		}
	}

	private void initEvent() {
		leftIv.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		applyagreeTxt.setOnClickListener(this);
		applyrefuseTxt.setOnClickListener(this);
		shenfenTxt.setOnClickListener(this);
	}

	/**
	 * Fills every field from the server record and disables the editable ones and the identity
	 * selector, so the screen is read-only in clear and apply modes.
	 */
	private void setMemberContent(MemberInfoDetail mDetail) {
		districtTxt.setText(mDetail.getProvince() + " " + mDetail.getCity()
				+ " " + mDetail.getArea());
		communityTxt.setText(mDetail.getCommunityName());
		subregionTxt.setText(mDetail.getSegmentName());
		buildingTxt.setText(mDetail.getBuildingName());
		unitTxt.setText(mDetail.getUnitName());
		noTxt.setText(mDetail.getRoomName());
		nameTxt.setText(mDetail.getName());
		nameTxt.setEnabled(false);
		idNumberTxt.setText(mDetail.getIdCard());
		idNumberTxt.setEnabled(false);
		phoneTxt.setText(mDetail.getPhone());
		phoneTxt.setEnabled(false);
		shenfenTxt.setText(mDetail.getFamily_members_identity_Name());
		shenfenTxt.setEnabled(false);

		if ("clear".equals(type)) {
			submitTxt.setText(getResources().getString(R.string.clear));
		} else if ("apply".equals(type)) {
			clearLayout.setVisibility(View.GONE);
			applyLayout.setVisibility(View.VISIBLE);
			// Case 0 (pending) offers both buttons. Cases 1 and 2 hide them and show a fixed
			// result text instead.
			switch (accessStatus) {
			case 0:
				applyaccessTxt.setVisibility(View.GONE);
				applyagreeTxt.setVisibility(View.VISIBLE);
				applyrefuseTxt.setVisibility(View.VISIBLE);
				break;
			case 1:
				applyaccessTxt.setVisibility(View.VISIBLE);
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				applyaccessTxt.setText("已同意该申请");
				break;
			case 2:
				applyaccessTxt.setVisibility(View.VISIBLE);
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				applyaccessTxt.setText("已拒绝该申请");
				break;
			}
		}
	}

	/**
	 * Fills only the address rows, so name, ID number, phone and identity stay editable for the
	 * new member.
	 */
	private void setFamilyContent(FamilyInfo info) {
		districtTxt.setText(info.getDetailInfo());
		communityTxt.setText(info.getCommunityName());
		subregionTxt.setText(info.getSegmentName());
		buildingTxt.setText(info.getBuildingName());
		unitTxt.setText(info.getUnitName());
		noTxt.setText(info.getRoomName());
		submitTxt.setText(getResources().getString(R.string.comfirmaddcomm));
	}

	/**
	 * Returns the first failing message, checked in this order: the three empty checks, then phone
	 * length, ID length, and finally whether an identity is chosen. The lengths are minimums only,
	 * so a 12-digit phone passes while a 10-digit one fails, and a 17-character ID fails.
	 */
	private String checkStatus() {

		if ("".equals(nameTxt.getEditableText().toString())) {
			return "姓名不得为空";
		} else if ("".equals(idNumberTxt.getEditableText().toString())) {
			return "身份证号码不得为空";
		} else if ("".equals(phoneTxt.getEditableText().toString())) {
			return "手机号码不得为空";
		} else if (phoneTxt.getEditableText().toString().length() < 11) {
			return "请输入正确的手机号码";
		} else if (idNumberTxt.getEditableText().toString().length() < 18) {
			return "请输入正确的身份证号码";
		} else if (TextUtils.isEmpty(shenfenTxt.getText().toString().trim())) {
			return "请选择身份";
		}
		return "";
	}

	/**
	 * Reads memberinfo, so it does nothing until mHandler has delivered the member detail.
	 */
	private void showClearDialog() {
		if (null == memberinfo) {
			return;
		}
		// The OK button does not dismiss the dialog; clearHandler finishes the activity whatever
		// the outcome.
		final CustomDialog3 dialog = new CustomDialog3(this, 2);
		dialog.setTipMsg("确定要注销" + memberinfo.getName() + "吗?");
		dialog.setOKText("确定");
		dialog.setCancleText("取消");
		dialog.setCancelBtnListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkBtnListener(new OnClickListener() {
			public void onClick(View v) {
				String token = SharedPreferencesUtils.getSharedPreferences(
						"authToken", MeminfodetailActivity.this);
				// uuid is the member's id in clear mode, the same one used to load the details.
				DataUtils.clearMember(token, uuid, clearHandler);
			}
		});
		dialog.show();

	}

	/**
	 * Used by both clear and apply modes. Message 0 carries the member JSON, which Gson maps onto
	 * MemberInfoDetail. The other codes leave the screen blank and memberinfo null, so the clear
	 * dialog never opens.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if (0 == msg.what){
				JSONObject result = (JSONObject)msg.obj;
				Gson gson = new Gson();
				memberinfo = gson.fromJson(result.toString(), new TypeToken<MemberInfoDetail>() {
				}.getType());
				if(null != memberinfo){
					setMemberContent(memberinfo);
					String token = SharedPreferencesUtils.getSharedPreferences("authToken", MeminfodetailActivity.this);
					// After the details show, the message named by msguuid is reported as read.
					DataUtils.getApplyReaded(token, msguuid, readedHandler);
				}
				 
			 }else if(1 == msg.what){
				 
			 }else if(2 == msg.what){
				 
			 }
		}
	};
	
	/**
	 * Success records a tracking event. Every outcome, success or either failure code, toasts and
	 * then closes the screen.
	 */
	private Handler clearHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if (0 == msg.what){
				 sendTrackerEvent(MTA.MTAEvent_SETTING_DelMember);//埋点统计
				 finish();
				 ToastWidget.newToast("操作成功", MeminfodetailActivity.this); 
			 }else if(1 == msg.what){
				 ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				 finish();
			 }else if(2 == msg.what){
				 ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				 finish();
			 }
		}
	};
	
	/**
	 * Message 0 carries the family JSON. familyinfo stays null on the other codes, and the add
	 * request still sends it.
	 */
	private Handler getFamilyInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if (0 == msg.what){
				JSONObject result = (JSONObject)msg.obj;
				Gson gson = new Gson();
				familyinfo = gson.fromJson(result.toString(), new TypeToken<FamilyInfo>(){}.getType());
				if(null != familyinfo){
					setFamilyContent(familyinfo);
				}
			 }else if(1 == msg.what){
				 
			 }else if(2 == msg.what){
				 
			 }
		}
	};
	
	/**
	 * Code 1 shows the server's text from msg.obj and keeps the form open for correction. Code 2
	 * shows a generic failure and closes the screen.
	 */
	private Handler addHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if (0 == msg.what){
				 ToastWidget.newToast("操作成功", MeminfodetailActivity.this); 
				 finish();
			 }else if(1 == msg.what){
				 ToastWidget.newToast((String)msg.obj, MeminfodetailActivity.this);
			 }else if(2 == msg.what){
				 ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				 finish();
			 }
		}
	};
	
	/**
	 * On success, the buttons give way to the result text, and the shared list entry at pos gets
	 * the same status (1 or 2), so the list matches when the user returns. Failure leaves the
	 * buttons in place for a retry.
	 */
	private Handler accessHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if (0 == msg.what){
				 String msgStr = "";
				 applyaccessTxt.setVisibility(View.VISIBLE);
				 applyagreeTxt.setVisibility(View.GONE);
				 applyrefuseTxt.setVisibility(View.GONE);
				 if(requestAccess == 1){
					 applyaccessTxt.setText("已同意该申请");
					 msgStr = "您已同意了" + nameTxt.getEditableText().toString() + "的加入请求~";
					 // pos is the index the list screen passed in, so it must still point at the
					 // same entry in dataList.
					 ApplymsglistActivity.dataList.get(pos).setStatus(1);
					 sendTrackerEvent(MTA.MTAEvent_MY_MemberAgree);//埋点统计
				 }else  if(requestAccess == 2){
					 applyaccessTxt.setText("已拒绝该申请");
					 msgStr = "您已拒绝了" + nameTxt.getEditableText().toString() + "的加入请求~";
					 ApplymsglistActivity.dataList.get(pos).setStatus(2);
					 sendTrackerEvent(MTA.MTAEvent_MY_MemberRefuse);//埋点统计
				 }
				 ToastWidget.newToast(msgStr, MeminfodetailActivity.this); 
			 }else if(1 == msg.what){
				 ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
			 }else if(2 == msg.what){
				 ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
			 }
		}
	};

	// Receives the selection returned to onActivityResult, keyed by the result code
	private Handler mxHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			String uuid = bd.getString("uuid");
			String value = bd.getString("value");
			switch (msg.what) {
			case 501:
				// Only result code 501 sets the identity; any other code is dropped without
				// changing shenfenUuid.
				shenfenUuid = uuid;
				shenfenTxt.setText(value);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent produces no message, so a picker closed without a selection leaves
		// the current identity unchanged.
		if(null != data){
			String value = data.getStringExtra("value");
			String uuid = data.getStringExtra("uuid");
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("value", value);
			bd.putString("uuid", uuid);
			// The result code becomes msg.what, which is what mxHandler switches on.
			msg.what = resultCode;
			msg.setData(bd);
			mxHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Receives the reply to getApplyReaded and takes no action on any code.
	 */
	private Handler readedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Logs the user out locally. It clears the push alias and the stored auth token, then sets the
	 * application flag to "exit".
	 */
	private void exit() {
		JPushInterface.setAlias(this, "", null);
		SharedPreferencesUtils.setSharedPreferences("authToken", "",
				this);
		((ZMKMApplication) getApplication()).flag = "exit";
		// Blanks the thirteen indexed fmName keys, 0 through 12.
		SharedPreferencesUtils.setSharedPreferences("fmName0",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName1",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName2",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName3",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName4",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName5",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName6",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName7",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName8",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName9",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName10",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName11",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("fmName12",
				"", this);
		// Blanks the thirteen indexed cert keys, 0 through 12.
		SharedPreferencesUtils.setSharedPreferences("cert0",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert1",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert2",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert3",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert4",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert5",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert6",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert7",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert8",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert9",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert10",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert11",
				"", this);
		SharedPreferencesUtils.setSharedPreferences("cert12",
				"", this);
		// Unlike the other keys, "sel" is reset to "0" rather than to an empty string.
		SharedPreferencesUtils.setSharedPreferences("sel",
				"0", this);
		SharedPreferencesUtils.setSharedPreferences("isIn", "", this);
		SharedPreferencesUtils.setSharedPreferences("isOpen", "", this);
		SharedPreferencesUtils.setSharedPreferences("uid", "", this);
	}
}
