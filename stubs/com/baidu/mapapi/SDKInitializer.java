/* Stand-in for the Baidu map SDK's SDKInitializer: must run before a MapView is inflated. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context appContext) {
		// This only keeps the context, and MapView here works without this call, unlike Baidu's,
		// which needs it first.
		sContext = appContext;
	}
}
