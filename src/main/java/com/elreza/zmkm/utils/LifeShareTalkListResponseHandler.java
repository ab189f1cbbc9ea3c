/*
 * Converts a life-share talk list reply into one Handler message. what 0 carries an ArrayList of
 * LifeShareTalk, 1 means the server did not report success, 2 is a request failure and 3 a JSON
 * error. No messageCode check is made, and no what 1 message carries text.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.LifeShareTalk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class LifeShareTalkListResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	LifeShareTalkListResponseHandler(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// A missing result key and a result other than 1 both end in what 1 with obj left
			// null.
			if(jsonObject.has("result") == true) {
				if(1 == jsonObject.getInt("result")) {
					if(jsonObject.has("data") == true) {
						Gson gson = new Gson();
						// The data value is read as a string and passed to Gson with
						// LifeShareTalkListTypeToken to get the list's element type.
						ArrayList<LifeShareTalk> result = gson.fromJson(jsonObject.getString("data"),
								new LifeShareTalkListTypeToken(this).getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
		} catch(JSONException jsonError) {
			jsonError.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
