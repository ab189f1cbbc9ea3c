/*
 * Installs a plain WebViewClient at construction. Only the attribute constructor exists, so the
 * view is created by layout inflation or with explicit attributes.
 */
package com.elreza.zmkm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：links followed on the page open in this view, not in an outside browser.
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
