/* Stand-in for the Tencent MTA SDK's StatConfig: keeps the settings StatService reads. */
package com.tencent.stat;

public class StatConfig {
	static boolean enableStatService = true;
	static boolean debugEnable = false;
	static int sessionTimoutMillis = 30000;
	static int maxDaySessionNumbers = 20;
	static int maxSendRetryCount = 3;
	static StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;

	public static void setEnableStatService(boolean enable) {
		enableStatService = enable;
	}

	public static void setDebugEnable(boolean debug) {
		debugEnable = debug;
	}

	public static void setSessionTimoutMillis(int millis) {
		sessionTimoutMillis = millis;
	}

	public static void setMaxDaySessionNumbers(int n) {
		maxDaySessionNumbers = n;
	}

	public static void setMaxSendRetryCount(int n) {
		maxSendRetryCount = n;
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		statSendStrategy = strategy;
	}
}
