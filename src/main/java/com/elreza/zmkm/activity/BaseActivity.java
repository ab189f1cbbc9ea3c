/*
 * Base for plain activities. onCreate adds every instance to the application's activityList. The
 * two sendTrackerEvent overloads report custom events to Tencent's stat service only when
 * Constants.XTA_STATUS is true.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.stat.StatService;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.utils.Constants;

import java.util.Properties;

public class BaseActivity extends Activity {

	// 统计事件
	public void sendTrackerEvent(String event) {
		if (Constants.XTA_STATUS) {
			StatService.trackCustomEvent(this, event, "");
		}
	}

	// 统计事件
	public void sendTrackerEvent(String event, String key) {
		if (Constants.XTA_STATUS) {
			Properties prop = new Properties();
			// The event name is also used as the property key, so ("share", "wx") sends the
			// property share=wx.
			prop.setProperty(event, key);
			StatService.trackCustomKVEvent(this, event, prop);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate for this registration to happen.
		ZMKMApplication.getInstance().activityList.add(this);
	}

}
