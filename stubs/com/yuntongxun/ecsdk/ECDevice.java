/*
 * Stand-in for the Yuntongxun ECSDK's ECDevice: SDK init, login and logout with their connect
 * state, the VoIP managers, and the pending intent the SDK fires for an incoming call (extras
 * CALLID and CALLER). There is no VoIP server: init and a login with a valid account succeed,
 * reported on the main thread through the registered listeners; receiveCall plays the part of the
 * server delivering a call to this device.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {
	public static final String CALLID = "com.ccp.phone.callId";
	public static final String CALLER = "com.ccp.phone.caller";

	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	public interface OnECDeviceConnectListener {
		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	private static final ECVoIPCallManager sCallManager = new ECVoIPCallManager();
	private static final ECVoIPSetupManager sSetupManager = new ECVoIPSetupManager();
	private static Context sContext;
	private static boolean sLoggedIn;
	private static OnECDeviceConnectListener sConnectListener;
	private static PendingIntent sPendingIntent;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static boolean isInitialized() {
		return sContext != null;
	}

	public static void initial(Context ctx, final InitListener listener) {
		sContext = ctx.getApplicationContext();
		// onError is never called here, while the SDK calls it when its initialisation fails.
		post(new Runnable() {
			public void run() {
				listener.onInitialized();
			}
		});
	}

	public static void unInitial() {
		sContext = null;
		sLoggedIn = false;
		sPendingIntent = null;
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener l) {
		sConnectListener = l;
	}

	public static void setPendingIntent(PendingIntent intent) {
		sPendingIntent = intent;
	}

	/**
	 * Nothing is sent to a server: success needs only initial() to have run and valid params,
	 * checked when the posted task runs, while the SDK authenticates the account.
	 */
	public static void login(final ECInitParams params) {
		post(new Runnable() {
			public void run() {
				sLoggedIn = isInitialized() && params.validate();
				if (sConnectListener != null) {
					sConnectListener.onConnectState(sLoggedIn ? ECConnectState.CONNECT_SUCCESS
							: ECConnectState.CONNECT_FAILED, new ECError(sLoggedIn ? 200 : 171139,
							sLoggedIn ? "" : "invalid login params"));
				}
			}
		});
	}

	public static void logout(final OnLogoutListener listener) {
		post(new Runnable() {
			public void run() {
				sLoggedIn = false;
				if (sConnectListener != null) {
					sConnectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(200, "logout"));
				}
				if (listener != null) {
					listener.onLogout();
				}
			}
		});
	}

	public static ECVoIPCallManager getECVoIPCallManager() {
		return sCallManager;
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return sSetupManager;
	}

	/** The server delivers a call from caller: returns its call id, or null when not logged in. */
	public static String receiveCall(String caller) throws PendingIntent.CanceledException {
		if (!sLoggedIn || sPendingIntent == null) {
			return null;
		}
		String callId = sCallManager.incoming(caller);
		Intent extras = new Intent();
		extras.putExtra(CALLID, callId);
		extras.putExtra(CALLER, caller);
		sPendingIntent.send(sContext, 0, extras);
		return callId;
	}
}
