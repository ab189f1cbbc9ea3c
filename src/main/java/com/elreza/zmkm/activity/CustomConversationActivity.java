/*
 * Runs one video call screen for an incoming call, an outgoing call to a room, or an outgoing
 * monitor request to a door, using VoIPCallHelper and the ECDevice SDK. onCreate must fill the
 * door SIP lists in initData before initView checks the call number against them and sizes the
 * remote video. initListener places an outgoing call only after initView has set mCallNumber. SDK
 * callbacks then drive the screen. An answered door call shows the open-door button and starts a
 * one-second countdown: a Timer thread hands each tick to mHandler, which updates the text. A
 * failed or released call clears the local preview, releases the call and finishes.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.VoIPCallHelper;
import com.elreza.zmkm.widget.ToastWidget;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;

public class CustomConversationActivity extends Activity implements VoIPCallHelper.OnCallEventNotifyListener, View.OnClickListener {
    /**
     * Intent extra keys. When EXTRA_OUTGOING_CALL is absent or false, the screen treats the call
     * as incoming.
     */
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";

    private SurfaceView remotelayout;
    private RelativeLayout locallayout;
    protected boolean mIncomingCall = false;
    protected String mCallName;
    protected String mCallNumber;
    protected String mCallId;
    protected String mPhoneNumber;
    /**
     * Number from the EXTRA_CALL_NUMBER extra, copied into mCallNumber only for a non-monitor
     * outgoing call.
     */
    private String callPhoneNum = "";
    /**
     * A non-empty value from the "monitor" extra turns an outgoing call into a monitor request
     * with a small video window.
     */
    private String monitorNumber = "";

    private RelativeLayout video_call_answer;
    private RelativeLayout video_call_hangup;
    private RelativeLayout video_call_opendoor;
    private RelativeLayout video_call_captureimg;

    private TextView mConversationTxt;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * mIncomingFromTKJ is set when an answered call's number is in either door list.
     * mOutgoingToTKJ is set for monitor requests. Either flag enables the open-door button and the
     * countdown after answer.
     */
    public boolean mIncomingFromTKJ = false;
    public boolean mOutgoingToTKJ = false;

    /**
     * SIP numbers of the unit doors and community doors from the user's addresses, matched against
     * mCallNumber to tell door calls from user calls.
     */
    private ArrayList<String> mUnitsipList = new ArrayList<>();
    private ArrayList<String> mSsipList = new ArrayList<>();

    /**
     * Runs on the main thread, so the countdown TimerTask sends message 1 here instead of touching
     * the TextView from the timer thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                mConversationTxt.setTextSize(16);
                // The countdown text changes only if the number is in a door list. For a monitor
                // request, that depends on whether monitorNumber appears in one.
                if (mUnitsipList.contains(mCallNumber)) {
                    mConversationTxt.setText("为保证服务质量，与单元门的通讯将在" + mMonitorValue + "秒后结束");
                }
                if (mSsipList.contains(mCallNumber)) {
                    mConversationTxt.setText("为保证服务质量，与社区门的通讯将在" + mMonitorValue + "秒后结束");
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the lists from initData are read in initView, and initListener needs the
        // mCallNumber that initView sets.
        super.onCreate(savedInstanceState);

        initData();
        initView();

        initListener();

    }

    private void initView() {

        setContentView(R.layout.activity_video_converse);
        remotelayout = (SurfaceView) findViewById(R.id.remotelayout);

        locallayout = (RelativeLayout) findViewById(R.id.locallayout);

        video_call_answer = (RelativeLayout) findViewById(R.id.video_call_answer);
        video_call_hangup = (RelativeLayout) findViewById(R.id.video_call_hangup);
        video_call_opendoor = (RelativeLayout) findViewById(R.id.video_call_opendoor);
        video_call_captureimg = (RelativeLayout) findViewById(R.id.video_call_captureimg);

        mConversationTxt = (TextView) findViewById(R.id.converse_information);


        // Initial buffer size; onVideoRatioChanged later replaces it with the size the remote side
        // reports.
        remotelayout.getHolder().setFixedSize(240, 320);
        // Absence of the extra means incoming, so any launch without it takes the incoming branch.
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);

        ViewGroup.LayoutParams params = remotelayout.getLayoutParams();

        //返回用户视频的话，视频窗口要是全屏的
        if (mIncomingCall) {
            SDKCoreHelper.getVoIPSetManager().setIncomingSoundEnabled(true);
            // Incoming call id and caller number come from the "com.ccp.phone.*" extras, not from
            // the EXTRA_* keys above.
            mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
            video_call_opendoor.setVisibility(View.GONE);
            video_call_captureimg.setVisibility(View.GONE);
            // A unit or community door caller gets the fixed small window. Any other caller gets a
            // window the size of the screen.
            if (mUnitsipList.contains(mCallNumber)) {
                mConversationTxt.setText("单元门来电");
                params.height = (int) getResources().getDimension(R.dimen.dp_243_3);
                params.width = (int) getResources().getDimension(R.dimen.dp_320);
            } else if (mSsipList.contains(mCallNumber)) {
                mConversationTxt.setText("社区门来电");
                params.height = (int) getResources().getDimension(R.dimen.dp_243_3);
                params.width = (int) getResources().getDimension(R.dimen.dp_320);
            } else {
                mConversationTxt.setText("用户来电");
                params.height = CommonUtils.getScreenHeight(this);
                params.width = CommonUtils.getScreenWidth(this);
            }

        } else {
            SDKCoreHelper.getVoIPSetManager().setOutgoingSoundEnabled(true);
            mCallName = getIntent().getStringExtra(EXTRA_CALL_NAME);
            callPhoneNum = getIntent().getStringExtra(EXTRA_CALL_NUMBER);
            monitorNumber = getIntent().getStringExtra("monitor");


            //视频监控时视频窗口是一个小窗口
            if (!TextUtils.isEmpty(monitorNumber)) {
                params.height = (int) getResources().getDimension(R.dimen.dp_243_3);
                params.width = (int) getResources().getDimension(R.dimen.dp_320);
                // Resets the countdown to 30 seconds. Incoming door calls keep the same 30 from
                // the field initializer.
                mMonitorValue = 30;
                mOutgoingToTKJ = true;
                mCallNumber = monitorNumber;
                mConversationTxt.setText("正在请求视频监控");
            } else {
                params.height = CommonUtils.getScreenHeight(this);
                params.width = CommonUtils.getScreenWidth(this);
                mCallNumber = callPhoneNum;
                mConversationTxt.setText("正在呼叫" + getIntent().getStringExtra("roomnumber"));
            }

            // Outgoing calls hide answer, open-door and capture buttons. onCallAnswered later
            // shows open-door for monitor requests.
            video_call_answer.setVisibility(View.GONE);
            video_call_opendoor.setVisibility(View.GONE);
            video_call_captureimg.setVisibility(View.GONE);
        }

        remotelayout.setLayoutParams(params);

        //设置使用的显示摄像头
        cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
        // If the SDK returns no camera list, numberOfCameras stays 0, the loop is skipped, and
        // camera 0 with capability 0 is used.
        if (cameraInfos != null) {
            numberOfCameras = cameraInfos.length;
        }

        for (int i = 0; i < numberOfCameras; i++) {
            // Picks the camera whose SDK index is 1. If several match, the last one wins; if none
            // does, defaultCameraId stays 0.
            if (cameraInfos[i].index == 1) {
                defaultCameraId = i;
                comportCapbilityIndex(cameraInfos[i].caps);
            }
        }

        //设置视频的surfaceview
        ECDevice.getECVoIPSetupManager().setVideoView(remotelayout, null);
        // Runs after the layout is set, so locallayout exists and its visibility check means
        // something.
        DisplayLocalSurfaceView();
    }

    /**
     * Any exception while reading the user's addresses empties both lists, so every caller is then
     * handled as a user.
     */
    private void initData() {

        try {
            for (Address address : ZMKMApplication.getInstance().user.getAddresses()) {
                mUnitsipList.add(address.getU_sip());
                mSsipList.add(address.getS_sip());
            }
        } catch (Exception e) {
            mUnitsipList.clear();
            mSsipList.clear();
        }
    }

    private void initListener() {
        video_call_answer.setOnClickListener(this);
        video_call_hangup.setOnClickListener(this);
        video_call_opendoor.setOnClickListener(this);

        // Listener is registered before makeCall, so callbacks for the new call reach this
        // activity.
        VoIPCallHelper.setOnCallEventNotifyListener(this);

        if (!mIncomingCall) {
            // makeCall returns the id that hangup, open-door and back-key handling later pass to
            // VoIPCallHelper.
            mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VIDEO, mCallNumber);
        }
    }

    CameraInfo[] cameraInfos;
    int numberOfCameras = 0;
    public int defaultCameraId = 0;
    public int cameraCurrentlyLocked = 0;

    public int mCameraCapbilityIndex = 0;

    /**
     * Chooses the capability slot to pass to selectCamera. pixel[cap.index] holds width*height,
     * and capabilities whose index is out of range are skipped. The first slot equal to 101376 or
     * to the smallest area wins. Example: index 0 at 640x480 = 307200 and index 1 at 320x240 =
     * 76800 give a sorted minimum of 76800, so slot 1 is chosen. A slot that no capability fills
     * stays 0 and therefore equals the minimum.
     */
    public void comportCapbilityIndex(CameraCapability[] caps) {

        if (caps != null) {
            int[] pixel = new int[caps.length];
            int[] _pixel = new int[caps.length];

            for (CameraCapability cap : caps) {
                if (cap.index < pixel.length) {
                    pixel[cap.index] = cap.width * cap.height;
                }
            }

            // Sorts a copy so pixel keeps its slot order for the search, while _pixel[0] gives the
            // smallest area.
            System.arraycopy(pixel, 0, _pixel, 0, caps.length);
            Arrays.sort(_pixel);
            for (int i = 0; i < caps.length; i++) {
                if (pixel[i] == 101376 || pixel[i] == _pixel[0]) {
                    mCameraCapbilityIndex = i;
                    break;
                }
            }
        }
    }

    private void DisplayLocalSurfaceView() {
        // Builds the preview only for a visible container and clears old children first, so
        // repeated calls keep a single preview view.
        if (locallayout != null && (locallayout.getVisibility() == View.VISIBLE)) {
            SurfaceView localView = ViERenderer.CreateLocalRenderer(this);
            // Keeps the local preview drawn above the remote SurfaceView it overlaps.
            localView.setZOrderOnTop(true);
            locallayout.removeAllViews();
            locallayout.addView(localView);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraCurrentlyLocked = defaultCameraId;
        if (ECDevice.getECVoIPSetupManager() != null) {
            // Reapplied on each resume with the camera and capability chosen in initView, the 15
            // as passed, and automatic rotation.
            ECDevice.getECVoIPSetupManager().selectCamera(cameraCurrentlyLocked,
                    mCameraCapbilityIndex, 15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
        }
        // Turns the screen on and keeps it on, and disables the keyguard, so the call shows over a
        // locked device. onPause undoes both.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SDKCoreHelper");
        mWakeLock.acquire();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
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
    public void onCallAnswered(final String callId) {
        // Stops the Timer made at field initialization before any countdown can start.
        if (timer != null) {
            timer.cancel();
        }
        VoIPCallHelper.setHandFree();
        String curSel = SharedPreferencesUtils.getSharedPreferences("sel", this);
        String callLog = SharedPreferencesUtils.getSharedPreferences("callrecord" + curSel, this);
        // Assumes callId has at least 16 characters, otherwise substring throws. The new entry is
        // prepended to the log of the currently selected "sel" key. Example: existing "A=t1,"
        // becomes "B=t2,A=t1,".
        String currentLog = callId.substring(0, 16) + "=" + CommonUtils.getDateTimeStr(System.currentTimeMillis());
        String newcallLog = currentLog + "," + callLog;
        SharedPreferencesUtils.setSharedPreferences("callrecord" + curSel, newcallLog, this);
        if (mUnitsipList.contains(mCallNumber) || mSsipList.contains(mCallNumber)) {
            mIncomingFromTKJ = true;
        }
        video_call_answer.setVisibility(View.GONE);
        if (mIncomingFromTKJ || mOutgoingToTKJ) {
            video_call_opendoor.setVisibility(View.VISIBLE);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // 每秒倒计时，刷新提示文字
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mMonitorValue--;
                    if (mMonitorValue > 0) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Created at field initialization. The answer, failure and hangup paths cancel it; hangup also
     * sets it to null.
     */
    private Timer timer = new Timer();
    private int mMonitorValue = 30;

    @Override
    public void onMakeCallFailed(final String callId, int reason) {
        if (timer != null) {
            timer.cancel();
        }
        // Both branches show the failure toast, schedule a delayed release and finish. A monitor
        // request also schedules a second clear, release and finish after one second.
        if (!mOutgoingToTKJ) {
            processCallFailed(callId, reason);
        } else {
            processCallFailed(callId, reason);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (locallayout != null) {
                        locallayout.removeAllViews();
                    }
                    VoIPCallHelper.releaseCall(callId);
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onCallReleased(final String callId) {
        // Clears the preview before the SDK releases the call, then drops the wake lock early,
        // since onPause would otherwise release it.
        if (locallayout != null) {
            locallayout.removeAllViews();
        }
        VoIPCallHelper.releaseCall(callId);
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        finish();
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
        if (remotelayout != null && videoRatio != null) {
            // Resizes the remote buffer to the stream's reported size. A null ratio or view leaves
            // it unchanged.
            remotelayout.getHolder().setFixedSize(
                    videoRatio.getWidth(), videoRatio.getHeight());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.video_call_hangup:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Hangup rejects via mCallId for both ringing and active calls and closes the
                // screen at once.
                VoIPCallHelper.rejectCall(mCallId);
                finish();
                break;

            case R.id.video_call_answer:
                VoIPCallHelper.acceptCall(mCallId);

                break;

            case R.id.video_call_opendoor:
                // Open door is done by sending DTMF on the current call; the button is visible
                // only for door calls after answer.
                VoIPCallHelper.sendDtmf(mCallId);
                break;

            default:
                break;
        }
    }

    /**
     * 通话失败后处理方式
     *
     * @param reason
     */
    private void processCallFailed(String callId, int reason) {
        // Each known SDK reason code maps to a string resource; any other code shows its number in
        // the toast.
        switch (reason) {
            case 175001:// 无应答
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_noresponse), this);
                break;
            case 170486:// 本地忙
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_sdkcallbusy), this);
                break;
            case 175404:// 客户端不在线
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_remoteoffline), this);
                break;
            case 175408:// 超时
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_timeout), this);
                break;
            case 175480:// 暂时无法接通
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_tempnotavailable), this);
                break;
            case 175486:// 远端忙
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_remotebusy), this);
                break;
            case 175603:// 远端拒绝
                ToastWidget.newToast(getResources().getString(R.string.spdj_response_remotedecline), this);
                break;
            default:
                ToastWidget.newToast("unknow error " + reason, this);
                break;
        }
        // Release is delayed by one second on mHandler while finish runs at once, so the runnable
        // runs after the activity starts closing.
        releseCurrentCall(callId);
        finish();

    }

    /**
     * 释放本地资源
     */
    private void releseCurrentCall(final String callId) {
        // Runs on the main-thread handler, so clearing the view and releasing the call happen one
        // second later, in that order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locallayout != null) {
                    locallayout.removeAllViews();
                }
                VoIPCallHelper.releaseCall(callId);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is checked here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VoIPCallHelper.isHoldingCall()) {
                // 本地没接听来电时，挂断电话
                VoIPCallHelper.rejectCall(mCallId);
            }
        }
        // Back is consumed, so it never closes the activity; it only rejects the call when
        // isHoldingCall() is true. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
