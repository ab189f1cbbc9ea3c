/*
 * Stand-in for the Yuntongxun ECSDK's ECVoIPCallManager: makes, answers and ends calls and reports
 * every state change to the listener on the main thread, as the SDK does. No VoIP server is
 * reached: a dialled number answers at once with a 352x288 video stream, an empty number fails as
 * offline (175404), an incoming call is announced as alerting, and a call ended on either side is
 * reported as released.
 */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {
	public enum CallType {
		VOICE, VIDEO, DIRECT
	}

	public enum ECCallState {
		ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
	}

	public static class VoIPCall {
		public String callId;
		public String caller;
		public CallType callType;
		public ECCallState callState;
		public int reason;
	}

	public interface OnVoIPListener {
		void onCallEvents(VoIPCall call);

		void onVideoRatioChanged(VideoRatio ratio);
	}

	private final Map<String, VoIPCall> calls = new HashMap<String, VoIPCall>();
	private OnVoIPListener listener;

	ECVoIPCallManager() {
	}

	public void setOnVoIPCallListener(OnVoIPListener l) {
		listener = l;
	}

	public String makeCall(CallType type, String called) {
		VoIPCall call = newCall(type, called);
		if (TextUtils.isEmpty(called)) {
			report(call, ECCallState.ECCALL_FAILED, 175404);
			return call.callId;
		}
		calls.put(call.callId, call);
		report(call, ECCallState.ECCALL_PROCEEDING, 0);
		report(call, ECCallState.ECCALL_ALERTING, 0);
		// The callee can never decline or leave the call unanswered here, because the call is
		// answered at once, while the SDK waits for the far side.
		answer(call);
		return call.callId;
	}

	public void acceptCall(String callId) {
		VoIPCall call = calls.get(callId);
		if (call != null && call.callState != ECCallState.ECCALL_ANSWERED) {
			answer(call);
		}
	}

	public void rejectCall(String callId, int reason) {
		end(callId, reason);
	}

	public void releaseCall(String callId) {
		end(callId, 0);
	}

	/**
	 * dtmf is ignored and nothing is sent, and the result only says whether the call is answered,
	 * while the SDK plays the tone into the call.
	 */
	public int sendDTMF(String callId, char dtmf) {
		VoIPCall call = calls.get(callId);
		return call != null && call.callState == ECCallState.ECCALL_ANSWERED ? 0 : -1;
	}

	/** A call the server delivers to this device (see ECDevice.receiveCall). */
	String incoming(String caller) {
		VoIPCall call = newCall(CallType.VIDEO, caller);
		calls.put(call.callId, call);
		report(call, ECCallState.ECCALL_ALERTING, 0);
		return call.callId;
	}

	private VoIPCall newCall(CallType type, String caller) {
		VoIPCall call = new VoIPCall();
		call.callId = UUID.randomUUID().toString().replace("-", "");
		call.caller = caller;
		call.callType = type;
		return call;
	}

	private void answer(VoIPCall call) {
		report(call, ECCallState.ECCALL_ANSWERED, 0);
		final OnVoIPListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onVideoRatioChanged(new VideoRatio(352, 288));
				}
			}
		});
	}

	private void end(String callId, int reason) {
		VoIPCall call = callId == null ? null : calls.remove(callId);
		if (call != null) {
			report(call, ECCallState.ECCALL_RELEASED, reason);
		}
	}

	private void report(VoIPCall call, ECCallState state, int reason) {
		call.callState = state;
		final VoIPCall event = new VoIPCall();
		event.callId = call.callId;
		event.caller = call.caller;
		event.callType = call.callType;
		event.callState = state;
		event.reason = reason;
		final OnVoIPListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onCallEvents(event);
				}
			}
		});
	}
}
