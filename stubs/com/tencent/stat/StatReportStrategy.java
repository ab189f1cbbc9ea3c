/* Stand-in for the Tencent MTA SDK's StatReportStrategy: when collected events are sent. */
package com.tencent.stat;

public enum StatReportStrategy {
	INSTANT, ONLY_WIFI, BATCH, APP_LAUNCH, DEVELOPER, PERIOD
}
