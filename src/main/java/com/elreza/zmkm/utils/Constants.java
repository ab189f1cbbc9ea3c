package com.elreza.zmkm.utils;

/**
 * Server addresses and app-wide flags. The servers' base address comes from the system property
 * "zmkm.server" (default the loopback stand-in); the fee server keeps its own address unless that
 * property is set.
 */
public class Constants {
	private static final String SERVER = System.getProperty("zmkm.server", "http://127.0.0.1:8080");

	public static final String HTTP_URL_HEADER = SERVER + "/api/";
	public static final String HTTP_URL_HEADER2 = SERVER + "/jsp/";
	public static final String HTTP_URL_SERVER_HEADER = SERVER + "/server/";
	public static final String HTTP_FEE_HEADER = System.getProperty("zmkm.server") == null ? "http://203.0.113.1:10002"
			: SERVER + "/fee";
	public static final String HTTP_DX_SHARE_URL = SERVER + "/share/code?uuid=";
	public static final String HTTP_COMM_SHARE_URL = SERVER + "/share/comm?uuid=";
	public static final String downloadurl = SERVER + "/download/app.apk";
	/** Held by this app alone (signature level): the receivers of its own broadcasts require it of the sender. */
	public static final String BROADCAST_PERMISSION = "com.elreza.zmkm.permission.BROADCAST";
	public static final String WX_APP_ID = "wx_app_id";

	// MTA statistics on/off and its debug mode
	public static final boolean XTA_STATUS = true;
	public static final boolean XTA_DEBUG = false;

	public static boolean IsFullScreen = false;
	public static int JFTYPE = 0;
}
