/*
 * Opens the "url" extra in a CustomWebView with zoom disabled and records the page under the ad
 * page name plus the "uuid" extra.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.stat.StatService;
import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.widget.CustomWebView;

public class AdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mzsm);
		
		String url = getIntent().getStringExtra("url");
		String uuid = getIntent().getStringExtra("uuid");
		//广告
		StatService.trackBeginPage(AdActivity.this, MTA.MTAPage_Advert + uuid);
		StatService.trackEndPage(AdActivity.this, MTA.MTAPage_Advert + uuid);
		
		CustomWebView wv = (CustomWebView) findViewById(R.id.web_view);

		// Wide viewport together with overview mode fits the page to the screen width.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();
		
		wv.loadUrl(url);
	}
}
