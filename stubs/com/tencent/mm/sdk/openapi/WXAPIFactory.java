/*
 * Stand-in for the WeChat SDK's WXAPIFactory. The WeChat client it stands for counts as installed,
 * and a request is accepted once the app is registered and the request carries a message.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.equals(appId);
			}

			// This is always true here, while the WeChat SDK checks whether the WeChat app is on
			// the device.
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return registered != null && req != null && req.message != null;
			}
		};
	}
}
