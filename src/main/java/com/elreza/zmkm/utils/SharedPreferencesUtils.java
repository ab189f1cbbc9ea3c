/*
 * Every read and write goes through prefs(), so all keys share the private file "zmkm" and every
 * value is a string; callers convert numbers and flags themselves.
 */
package com.elreza.zmkm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live as strings in one private preferences file.
 */
public class SharedPreferencesUtils {

	private static final String PREFS_NAME = "zmkm";

	/** Returns the stored value, or "" when the key was never set. */
	public static String getSharedPreferences(String key, Context ctx) {
		return prefs(ctx).getString(key, "");
	}

	/** Written synchronously, since some callers leave the process right after (System.exit). */
	public static void setSharedPreferences(String key, String value, Context ctx) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context ctx) {
		// The application context is used, so any Context, including an Activity, opens the same
		// file.
		return ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
