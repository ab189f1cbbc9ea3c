/*
 * Keypad screen that builds a room number one key at a time and starts a video call to it, or a
 * monitor call to the unit SIP passed in. Every key click edits the shared StringBuffer sb and
 * then posts message 1 to refreshInputHandler, which copies sb into the input field, so sb holds
 * the real input and the field only mirrors it. Dialling first checks the SDK connection and then
 * asks DataUtils.getSipnumList to resolve the typed number for the selected address. The reply
 * arrives on phoneHandler, which dismisses the progress dialog and opens
 * CustomConversationActivity with the first SIP returned. The saved "sel" preference picks which
 * of the user's addresses is used.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.UsersipInfo;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.VoIPCallHelper;
import com.elreza.zmkm.widget.ToastWidget;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.VideoRatio;

import java.util.ArrayList;

public class DialActivity extends BaseActivity implements View.OnClickListener, VoIPCallHelper.OnCallEventNotifyListener {

    private ImageView exitImg;
    private TextView num0txt, num1txt, num2txt, num3txt, num4txt, num5txt, num6txt, num7txt, num8txt, num9txt,
            num10txt, num11txt, monitortxt;
    private LinearLayout callayout;
    private ImageView backImg;
    private EditText inputEdt;
    private ProgressDialog progressDialog;
    /**
     * Holds the dialled characters and is the only source of the text shown in inputEdt; it is
     * rewritten by key clicks and emptied in onResume.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Index of the selected address parsed from the "sel" preference; it stays -1 when parsing
     * fails.
     */
    private int position = -1;
    /**
     * SIP of the unit to monitor, set from the "sip" extra in initData; getStringExtra gives null
     * when the extra is absent.
     */
    private String mUnitsip = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialayout);
        try {
            // The "sel" preference is stored as a string, for example "2", and parsed to an int; a
            // missing or non-numeric value throws and finish() is requested.
            String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
            position = Integer.parseInt(sel);
        } catch (Exception e) {
            finish();
        }
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != inputEdt) {
            // Clearing sb on each resume means that returning from a call starts a fresh entry;
            // the field is blanked to match.
            sb.setLength(0);
        }
        inputEdt.setText("");

    }

    private void initView() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_dialayout);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.dial_headerlayout_bg));
        TextView titleTxt = (TextView) headerLayout.findViewById(R.id.tv_middle);
        titleTxt.setText("视频对讲");
        titleTxt.setVisibility(View.VISIBLE);
        exitImg = (ImageView) findViewById(R.id.iv_left);
        exitImg.setImageResource(R.drawable.fh_call);
        exitImg.setVisibility(View.VISIBLE);

        num0txt = (TextView) findViewById(R.id.num0txt);
        num1txt = (TextView) findViewById(R.id.num1txt);
        num2txt = (TextView) findViewById(R.id.num2txt);
        num3txt = (TextView) findViewById(R.id.num3txt);
        num4txt = (TextView) findViewById(R.id.num4txt);
        num5txt = (TextView) findViewById(R.id.num5txt);
        num6txt = (TextView) findViewById(R.id.num6txt);
        num7txt = (TextView) findViewById(R.id.num7txt);
        num8txt = (TextView) findViewById(R.id.num8txt);
        num9txt = (TextView) findViewById(R.id.num9txt);
        num10txt = (TextView) findViewById(R.id.num10txt);
        num11txt = (TextView) findViewById(R.id.num11txt);
        monitortxt = (TextView) findViewById(R.id.monitortxt);

        callayout = (LinearLayout) findViewById(R.id.callayout);

        inputEdt = (EditText) findViewById(R.id.num_edt);

        backImg = (ImageView) findViewById(R.id.backimg);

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
    private void initData(){
        mUnitsip = getIntent().getStringExtra("sip");
    }

    @Override
    public void onClick(View v) {
        // Key cases only change sb, and the refresh message sent after the switch makes the field
        // show the change. Branches that return early (no connection, empty number) skip that
        // refresh.
        switch (v.getId()) {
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
                // No call is placed without a successful SDK connection: the user is told,
                // SDKCoreHelper.init is called to reconnect, and the click returns.
                if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
                    ToastWidget.newToast(getResources().getString(R.string.voip_disconnect_tips), DialActivity.this);
                    SDKCoreHelper.init(this);
                    return ;
                }

                // A monitor call needs no lookup and goes straight to the conversation screen with
                // the unit SIP from the intent.
                Intent inputintent = new Intent(DialActivity.this, CustomConversationActivity.class);
                inputintent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
                inputintent.putExtra("monitor", mUnitsip);
                startActivity(inputintent);
                break;
            case R.id.callayout:
                if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
                    ToastWidget.newToast(getResources().getString(R.string.voip_disconnect_tips), DialActivity.this);
                    SDKCoreHelper.init(this);
                    return ;
                }
                // Reads the field rather than sb; both hold the same text because every edit is
                // mirrored.
                CharSequence callnumber = inputEdt.getEditableText().toString();

                String usip = "";
                // The selected address's u_sip is required for the lookup. Any failure here, such
                // as a bad "sel" value, an index out of range or a missing user, blanks callnumber
                // so that the empty check below stops the call.
                try{
                    String pos = SharedPreferencesUtils.getSharedPreferences("sel", this);
                    int posnumber = Integer.parseInt(pos);
                    usip = ((Address) ZMKMApplication.getInstance().user.getAddresses().get(posnumber)).getU_sip();

                }catch (Exception e){
                    callnumber = "";
                }

                if (TextUtils.isEmpty(callnumber)) {
                    ToastWidget.newToast("房间号不得为空", this);
                    return ;
                }

                // The dialog can be cancelled by the user; phoneHandler dismisses it whatever
                // reply comes back.
                progressDialog = ProgressDialog.show(this, "", "", true, true);
                // Each '#' is replaced by its percent-encoded form, so "12#3" is sent as "12%233";
                // the result is delivered to phoneHandler.
                DataUtils.getSipnumList(DialActivity.this,usip , callnumber.toString().replace("#","%23"), phoneHandler);


                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.backimg:
                // Backspace drops the last character, so "123" becomes "12"; on an empty sb it
                // does nothing.
                if(sb.length()>=1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                break;
        }
        // Every click that reaches this point posts what=1, so the field is redrawn from sb after
        // each key.
        Message msg = refreshInputHandler.obtainMessage();
        msg.what = 1;
        refreshInputHandler.sendMessage(msg);
    }
    @Override
    public void onCallProceeding(String callId) {

    }

    @Override
    public void onMakeCallback(ECError error, String callId, String extra) {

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
    public void onVideoRatioChanged(VideoRatio videoratio) {

    }

    /**
     * Created with no Looper argument during construction, so it runs on the main thread and
     * setText is called on the UI thread; only what=1 has an effect.
     */
    private Handler refreshInputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                inputEdt.setText(sb.toString());
            } else if (msg.what == 2) {
            } else {
            }
        }
    };

    // 获取sipnum列表
    private Handler phoneHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first so that it closes for every reply code, including the
            // failure codes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {

                // what 0 carries an ArrayList of UsersipInfo; a null or empty list is treated the
                // same as an unregistered room.
                ArrayList<UsersipInfo> result = (ArrayList<UsersipInfo>) msg.obj;
                if (result == null || result.size() == 0) {
                    ToastWidget.newToast("该房号未登记或房号输入不正确", DialActivity.this);
                    return ;
                }

                ArrayList<CharSequence> phonenumbers = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    // Collects every SIP returned, but only the first one, at index 0, is dialled.
                    phonenumbers.add(result.get(i).getSip());
                }
                Intent inputintent = new Intent(DialActivity.this, CustomConversationActivity.class);
                inputintent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
                inputintent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", phonenumbers.get(0));
                // The room number is passed as typed, with any '#' not encoded, unlike the lookup
                // request.
                inputintent.putExtra("roomnumber", inputEdt.getEditableText().toString());
                startActivity(inputintent);

            } else if (1 == msg.what) {
                // Code 1 means the lookup found no match for the room number; code 2 is a network
                // failure.
                ToastWidget.newToast("该房号未登记或房号输入不正确", DialActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), DialActivity.this);
            } else {

            }
        }
    };

}
