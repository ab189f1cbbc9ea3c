/*
 * Keeps one process-wide instance that is both the SDK's init listener and its connection
 * listener. The static methods therefore share its context, login mode and last known connection
 * state. init stores the mode, marks the state CONNECTING, then continues in onInitialized now or
 * when the SDK calls it. onInitialized builds login parameters from the saved phone and logs in;
 * later callbacks overwrite the state that getConnectState reports.
 */
package com.elreza.zmkm.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elreza.zmkm.activity.CustomConversationActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * 云通讯 VoIP 登录、注销与连接状态。登录账号为用户手机号 (prefs "phone")；来电由 SDK 通过
 * PendingIntent 打开 CustomConversationActivity (extras "com.ccp.phone.callId"/"com.ccp.phone.caller")。
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

	private static final SDKCoreHelper sInstance = new SDKCoreHelper();
	private Context mContext;
	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.AUTO;
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

	private SDKCoreHelper() {
	}

	public static void init(Context ctx) {
		init(ctx, ECInitParams.LoginMode.AUTO);
	}

	public static void init(Context ctx, ECInitParams.LoginMode mode) {
		// The application context is kept, so the static instance holds no Activity.
		sInstance.mContext = ctx.getApplicationContext();
		sInstance.mMode = mode;
		sInstance.mConnect = ECDevice.ECConnectState.CONNECTING;
		// If the SDK is already up, login runs right away on this thread; otherwise onInitialized
		// or onError arrives later from the SDK.
		if (ECDevice.isInitialized()) {
			sInstance.onInitialized();
		} else {
			ECDevice.initial(sInstance.mContext, sInstance);
		}
	}

	@Override
	public void onInitialized() {
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(SharedPreferencesUtils.getSharedPreferences("phone", mContext));
		params.setMode(mMode);
		// If validate rejects the parameters, the state becomes CONNECT_FAILED and no login is
		// tried.
		if (!params.validate()) {
			mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
			return;
		}
		// The listener, pending intent and call listening are set before login, so they are in
		// place when the first events arrive.
		ECDevice.setOnDeviceConnectListener(this);
		// 来电时由 SDK 打开通话界面
		Intent intent = new Intent(mContext, CustomConversationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent, which a repeated
		// init updates.
		ECDevice.setPendingIntent(PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		VoIPCallHelper.listen();
		ECDevice.login(params);
	}

	@Override
	public void onError(Exception exception) {
		mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		// Each change, including a failure, just replaces the stored state; error is not kept.
		mConnect = state;
	}

	public static ECDevice.ECConnectState getConnectState() {
		return sInstance.mConnect;
	}

	public static void logout() {
		ECDevice.logout(new ECDevice.OnLogoutListener() {
			@Override
			public void onLogout() {
				// The state is set first, so getConnectState reports failure once logout
				// completes, before the SDK is uninitialised.
				sInstance.mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
				ECDevice.unInitial();
			}
		});
	}

	public static ECVoIPSetupManager getVoIPSetManager() {
		return ECDevice.getECVoIPSetupManager();
	}
}
