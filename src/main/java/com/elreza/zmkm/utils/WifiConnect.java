/*
 * Picks, from a WifiManager's last scan results, the access point with the highest signal level.
 * It returns null when the manager is missing, Wi-Fi is disabled or the result list is null.
 */
package com.elreza.zmkm.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Reads the Wi-Fi scan; its BSSID is reported with countAppWifiSucc.
 */
public class WifiConnect {

	private final WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/** The strongest access point of the last scan, or null when Wi-Fi is off or nothing was found. */
	public ScanResult getFirstWifi() {
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return null;
		}
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null) {
			return null;
		}
		ScanResult first = null;
		for (ScanResult result : results) {
			// The strict comparison keeps the first of several equal levels, and an empty list
			// leaves first null.
			if (first == null || result.level > first.level) {
				first = result;
			}
		}
		return first;
	}
}
