/*
 * Provides an intercom dial pad. Keys build a room number, the monitor button opens a video call
 * to the sip of the selected address, and the call button looks up the sips registered for the
 * entered room and calls the first one. Key presses edit the StringBuffer sb, and after each
 * handled click refreshInputHandler copies sb into inputEdt, so the field mirrors sb. Both call
 * paths first require SDKCoreHelper to report CONNECT_SUCCESS; otherwise they show a toast,
 * re-initialise the SDK and return. The selected address is the index stored under the "sel"
 * preference, taken from the current user's address list. The room lookup runs through
 * DataUtils.getSipnumList, and its reply arrives on phoneHandler.
 */
package com.elreza.zmkm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.CustomConversationActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.UsersipInfo;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.VoIPCallHelper;
import com.elreza.zmkm.widget.ToastWidget;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.VideoRatio;

import java.util.ArrayList;

/**
 * 
 * @type SpjkFragment.java
 * @Desc 视频监控
 * 
 */
public class SpjkFragment extends BaseFragment implements View.OnClickListener,VoIPCallHelper.OnCallEventNotifyListener{

	private View mMainview;
	/**
	 * Keys typed so far, including * and #; it is the only source of inputEdt's text.
	 */
	private StringBuffer sb = new StringBuffer();
	private EditText inputEdt;
	private TextView num0txt;
	private TextView num1txt;
	private TextView num2txt;
	private TextView num3txt;
	private TextView num4txt;
	private TextView num5txt;
	private TextView num6txt;
	private TextView num7txt;
	private TextView num8txt;
	private TextView num9txt;
	private TextView num10txt;
	private TextView num11txt;
	private TextView monitortxt;
	private ProgressDialog progressDialog;
	private ImageView backImg;
	private ImageView exitImg;
	private LinearLayout callayout;
	private RelativeLayout headerLayout;
	/**
	 * Sip resolved by getSipNumber for the latest monitor request; it stays empty when none could
	 * be resolved.
	 */
	private String mUnitsip = "";
	private LinearLayout mMainLayout;
	private LinearLayout mInputLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView, run later from onActivityCreated, relies on headerLayout, mInputLayout,
		// exitImg and backImg being found here first.
		mMainview = inflater.inflate(R.layout.activity_dialayout, container,false);
		headerLayout = (RelativeLayout) mMainview
				.findViewById(R.id.header_dialayout);
		headerLayout.setBackgroundColor(getResources().getColor(
				R.color.dial_headerlayout_bg));
		TextView titleTxt = (TextView) headerLayout
				.findViewById(R.id.tv_middle);
		titleTxt.setText("门禁对讲");
		titleTxt.setVisibility(View.VISIBLE);
		mInputLayout = (LinearLayout) mMainview.findViewById(R.id.spjkfragment_input_layout);
		exitImg = (ImageView) mMainview.findViewById(R.id.iv_left);
		exitImg.setImageResource(R.drawable.fh_call);
		setBackImageView(exitImg);
		backImg = (ImageView) mMainview.findViewById(R.id.backimg);
		return mMainview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		mMainLayout = (LinearLayout) mMainview.findViewById(R.id.spjkfragment_main_layout);
		// Needs mMainLayout from the line above, plus mInputLayout and headerLayout from
		// onCreateView.
		initListViewAccordBottomHeight();
		num0txt = (TextView) mMainview.findViewById(R.id.num0txt);
		num1txt = (TextView) mMainview.findViewById(R.id.num1txt);
		num2txt = (TextView) mMainview.findViewById(R.id.num2txt);
		num3txt = (TextView) mMainview.findViewById(R.id.num3txt);
		num4txt = (TextView) mMainview.findViewById(R.id.num4txt);
		num5txt = (TextView) mMainview.findViewById(R.id.num5txt);
		num6txt = (TextView) mMainview.findViewById(R.id.num6txt);
		num7txt = (TextView) mMainview.findViewById(R.id.num7txt);
		num8txt = (TextView) mMainview.findViewById(R.id.num8txt);
		num9txt = (TextView) mMainview.findViewById(R.id.num9txt);
		num10txt = (TextView) mMainview.findViewById(R.id.num10txt);
		num11txt = (TextView) mMainview.findViewById(R.id.num11txt);
		monitortxt = (TextView) mMainview.findViewById(R.id.monitortxt);
		callayout = (LinearLayout) mMainview.findViewById(R.id.callayout);
		inputEdt = (EditText) mMainview.findViewById(R.id.num_edt);
		num0txt.setOnClickListener(this);
		num1txt.setOnClickListener(this);
		num2txt.setOnClickListener(this);
		num3txt.setOnClickListener(this);
		num4txt.setOnClickListener(this);
		num5txt.setOnClickListener(this);
		num6txt.setOnClickListener(this);
		num7txt.setOnClickListener(this);
		num8txt.setOnClickListener(this);
		num9txt.setOnClickListener(this);
		num10txt.setOnClickListener(this);
		num11txt.setOnClickListener(this);
		monitortxt.setOnClickListener(this);
		callayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		exitImg.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			// Backspace drops the last character; an empty sb is left as it is.
			if (sb.length() >= 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			break;

		case R.id.num1txt:
			sb.append("1");
			break;
		case R.id.num2txt:
			sb.append("2");
			break;
		case R.id.num3txt:
			sb.append("3");
			break;
		case R.id.num4txt:
			sb.append("4");
			break;
		case R.id.num5txt:
			sb.append("5");
			break;
		case R.id.num6txt:
			sb.append("6");
			break;
		case R.id.num7txt:
			sb.append("7");
			break;
		case R.id.num8txt:
			sb.append("8");
			break;
		case R.id.num9txt:
			sb.append("9");
			break;
		case R.id.num10txt:
			sb.append("*");
			break;
		case R.id.num0txt:
			sb.append("0");
			break;
		case R.id.num11txt:
			sb.append("#");
			break;
		case R.id.monitortxt:
			// The return skips the input refresh at the end of onClick. SDK initialisation is
			// started again so that a later tap can succeed.
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.voip_disconnect_tips), MainActivity.instance);
				SDKCoreHelper.init(getActivity());
				return;
			}
			Intent intent = new Intent(getActivity(),
					CustomConversationActivity.class);
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
			mUnitsip = getSipNumber();// 设置sip号
			// An empty sip means no usable address is selected, and the video call is refused with
			// a toast.
			if (!TextUtils.isEmpty(mUnitsip)) {
				intent.putExtra("monitor", mUnitsip);
				startActivity(intent);
			} else {
				ToastWidget.newToast(getResources().getString(
						R.string.unsupport_video_tips), MainActivity.instance);
			}
			break;
		case R.id.callayout:
			String callnumber;
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.voip_disconnect_tips), MainActivity.instance);
				SDKCoreHelper.init(MainActivity.instance);
				return;
			}
			// Reads the room number from inputEdt, which mirrors sb.
			callnumber = inputEdt.getEditableText().toString();
			String usip = "";
			try {
				String pos = SharedPreferencesUtils.getSharedPreferences(
						"sel", MainActivity.instance);
				// A missing or non-numeric "sel" value, or an index outside the address list,
				// throws. Clearing callnumber then makes the check below show the empty-room toast
				// instead of placing a call.
				int posnumber = Integer.parseInt(pos);
				usip = ((Address) ZMKMApplication.getInstance().user.getAddresses()
						.get(posnumber)).getU_sip();
			} catch (Exception e) {
				callnumber = "";
			}
			if (TextUtils.isEmpty(callnumber)) {
				ToastWidget.newToast("房间号不得为空", MainActivity.instance);
				return;
			}
			progressDialog = ProgressDialog.show(MainActivity.instance, "", "",
					true, true);
			// '#' is sent in its URL-encoded form %23, so room 12#3 is queried as 12%233.
			DataUtils.getSipnumList(MainActivity.instance, usip,
					callnumber.replace("#", "%23"), phoneHandler);
			break;
		case R.id.iv_left:
			// The back arrow does not finish anything; it only sends a broadcast with this action.
			getActivity().sendBroadcast(
					new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			break;
		default:
			break;
		}

		// Runs after every case that breaks instead of returning, so each key press updates the
		// shown number. The early returns above leave the field unchanged.
		Message msg = refreshInputHandler.obtainMessage();
		msg.what = 1;
		refreshInputHandler.sendMessage(msg);
	}
	private Handler refreshInputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 redraws the field from sb.
			if (msg.what == 1) {
				inputEdt.setText(sb.toString());
			} else if (msg.what == 2) {

			}
		}
	};

	@Override
	public void onVideoRatioChanged(VideoRatio videoRatio) {
		
	}
	
	private Handler phoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			if (msg.what == 0) {
				ArrayList<UsersipInfo> result = (ArrayList<UsersipInfo>) msg.obj;
				// A null or empty result and a what of 1 both mean the room is not registered and
				// show the same toast. A what of 2 means a network error. The call starts only while
				// the fragment is still attached.
				if (result == null || result.size() == 0) {
					ToastWidget.newToast("该房号未登记或房号输入不正确",
							MainActivity.instance);
				} else if (getActivity() != null) {
					// All returned sips are collected, but only the first one is dialled. The
					// entered room number travels with the call as "roomnumber".
					ArrayList<CharSequence> phonenumberlist = new ArrayList<CharSequence>();
					for (int i = 0; i < result.size(); i++) {
						phonenumberlist.add(result.get(i).getSip());
					}

					Intent intent = new Intent(getActivity(),
							CustomConversationActivity.class);
					intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL",
							true);
					intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER",
							phonenumberlist.get(0));
					intent.putExtra("roomnumber", inputEdt.getEditableText().toString());
					startActivity(intent);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast("该房号未登记或房号输入不正确",
						MainActivity.instance);

			} else if (2 == msg.what) {
				ToastWidget.newToast(MainActivity.instance.getResources().getString(R.string.net_error),
						MainActivity.instance);

			}
		}
	};
	
	/**
	 * Resolves the sip of the address at the "sel" index. An empty preference, a parse error, an
	 * out-of-range index, a null user or an empty sip each yield "", and the caller then shows the
	 * unsupported-video toast.
	 */
	private String getSipNumber() {
		String sql = SharedPreferencesUtils.getSharedPreferences("sel",
				MainActivity.instance);
		if (TextUtils.isEmpty(sql))
			return "";
		try {
			int sel = Integer.parseInt(sql);
			String sip = ((Address) ZMKMApplication.getInstance().user.getAddresses()
					.get(sel)).getU_sip();
			return TextUtils.isEmpty(sip) ? "" : sip;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onCallProceeding(String callId) {
		
	}

	@Override
	public void onMakeCallback(ECError arg0, String arg1, String arg2) {
		
	}

	@Override
	public void onCallAlerting(String callId) {
		
	}

	@Override
	public void onCallAnswered(String callId) {
		
	}

	@Override
	public void onMakeCallFailed(String callId, int reason) {
		
	}

	@Override
	public void onCallReleased(String callId) {
		
	}

	@Override
	public void initListViewAccordBottomHeight() {
		mInputLayout.setBackgroundColor(getResources().getColor(R.color.dial_clearbtn_bg));
		mInputLayout.postInvalidate();
		// Both branches place mMainLayout below the header and fill the rest of the screen. Only
		// the non-full-screen branch keeps a dp_50 bottom margin free.
		if(!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW,headerLayout.getId());	
			layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			mMainLayout.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW,headerLayout.getId());	
			mMainLayout.setLayoutParams(layoutParams);
		}
	}
}
