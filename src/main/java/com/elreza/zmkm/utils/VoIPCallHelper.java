/*
 * Static wrapper over the ECDevice VoIP call manager that forwards call actions to the SDK and
 * routes the SDK's call events to a single listener set by the current screen. Every event first
 * updates mCallId, which isHoldingCall reports, and is then dispatched by state when a listener is
 * present. makeCall also records the returned id at once, so a call counts as held before its
 * first event arrives.
 */
package com.elreza.zmkm.utils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * 视频对讲呼叫：拨打、接听、挂断、开门 (DTMF)，并把 SDK 的通话事件转给当前界面的监听。
 */
public class VoIPCallHelper {

	/** 门口机收到此按键即开门 */
	private static final char DTMF_OPEN_DOOR = '#';
	/** 远端拒接 */
	private static final int REASON_DECLINED = 175603;

	public interface OnCallEventNotifyListener {
		void onCallProceeding(String callId);

		void onMakeCallback(ECError error, String callId, String extra);

		void onCallAlerting(String callId);

		void onCallAnswered(String callId);

		void onMakeCallFailed(String callId, int reason);

		void onCallReleased(String callId);

		void onVideoRatioChanged(VideoRatio videoRatio);
	}

	/**
	 * Only one listener is kept at a time. Setting a new one replaces the old, and null stops
	 * forwarding while mCallId tracking goes on.
	 */
	private static OnCallEventNotifyListener mListener;
	/** 当前未结束的通话 */
	private static String mCallId;

	private static final ECVoIPCallManager.OnVoIPListener mVoIPListener = new ECVoIPCallManager.OnVoIPListener() {
		@Override
		public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
			// A failed or released event clears mCallId only when it belongs to the tracked call,
			// so the end of an older call does not hide a newer one. Any other state, including
			// ones that are not forwarded, makes the event's call the tracked one.
			if (call.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED
					|| call.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
				if (call.callId.equals(mCallId)) {
					mCallId = null;
				}
			} else {
				mCallId = call.callId;
			}
			if (mListener == null) {
				return;
			}
			switch (call.callState) {
			case ECCALL_PROCEEDING:
				mListener.onCallProceeding(call.callId);
				break;
			case ECCALL_ALERTING:
				mListener.onCallAlerting(call.callId);
				break;
			case ECCALL_ANSWERED:
				mListener.onCallAnswered(call.callId);
				break;
			case ECCALL_FAILED:
				mListener.onMakeCallFailed(call.callId, call.reason);
				break;
			case ECCALL_RELEASED:
				mListener.onCallReleased(call.callId);
				break;
			default:
				break;
			}
		}

		@Override
		public void onVideoRatioChanged(VideoRatio ratio) {
			if (mListener != null) {
				mListener.onVideoRatioChanged(ratio);
			}
		}
	};

	/** 登录时注册通话事件 (SDKCoreHelper 调用) */
	static void listen() {
		ECDevice.getECVoIPCallManager().setOnVoIPCallListener(mVoIPListener);
	}

	public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
		mListener = listener;
		// Installs the same static SDK listener object every time, so event routing is in place
		// even when listen was not called before.
		listen();
	}

	public static String makeCall(ECVoIPCallManager.CallType type, String number) {
		mCallId = ECDevice.getECVoIPCallManager().makeCall(type, number);
		return mCallId;
	}

	public static void acceptCall(String callId) {
		ECDevice.getECVoIPCallManager().acceptCall(callId);
	}

	public static void rejectCall(String callId) {
		ECDevice.getECVoIPCallManager().rejectCall(callId, REASON_DECLINED);
	}

	public static void releaseCall(String callId) {
		ECDevice.getECVoIPCallManager().releaseCall(callId);
	}

	public static void sendDtmf(String callId) {
		ECDevice.getECVoIPCallManager().sendDTMF(callId, DTMF_OPEN_DOOR);
	}

	/** 免提 */
	public static void setHandFree() {
		ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
	}

	public static boolean isHoldingCall() {
		return mCallId != null;
	}
}
