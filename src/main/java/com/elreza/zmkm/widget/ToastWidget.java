/*
 * Creates a short Toast for the given text and context, shows it at once and returns it so a
 * caller can cancel it.
 */
package com.elreza.zmkm.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示框：callers only pass the text, the toast is shown here.
 */
public class ToastWidget {

	/**
	 * Shows msg as a short toast and returns it.
	 */
	public static Toast newToast(String msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}
