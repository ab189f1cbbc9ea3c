/*
 * Stand-in for the Tencent MTA SDK's StatService: page and custom-event statistics. There is no
 * statistics server here, so an event is only written to the log (when StatConfig enables the
 * service and its debug mode), as the SDK does before sending.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {
	private static void report(String kind, String what) {
		if (StatConfig.enableStatService && StatConfig.debugEnable) {
			Log.d("MtaSDK", kind + " " + what + " (" + StatConfig.statSendStrategy + ")");
		}
	}

	public static void trackCustomEvent(Context ctx, String eventId, String... args) {
		report("event", eventId + Arrays.toString(args));
	}

	public static void trackCustomKVEvent(Context ctx, String eventId, Properties prop) {
		report("kvevent", eventId + prop);
	}

	public static void trackBeginPage(Context ctx, String page) {
		report("beginpage", page);
	}

	public static void trackEndPage(Context ctx, String page) {
		report("endpage", page);
	}
}
