/*
 * Turns a user SIP info reply into one Handler message. what 0 carries an ArrayList of UsersipInfo
 * parsed from data with UsersipInfoTypeToken, and 1 carries server text after SYS9999 or a result
 * other than 1. onFailure sends 2 and JSON errors send 3, and replies with neither messageCode nor
 * result send nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.UsersipInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class UsersipInfoResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	UsersipInfoResponseHandler(Handler handler) {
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
			if(jsonObject.has("messageCode") == true
					&& "SYS9999".equals(jsonObject.getString("messageCode")) == true) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// optString means a SYS9999 reply without message still sends what 1, with an
				// empty string.
				msg.obj = jsonObject.optString("message");
				handler.sendMessage(msg);
			} else
			if(jsonObject.has("result") == true) {
				// A result of 1 without a data key sends no message.
				if(1 == jsonObject.getInt("result")) {
					if(jsonObject.has("data") == true) {
						Gson gson = new Gson();
						ArrayList<UsersipInfo> result = gson.fromJson(jsonObject.getString("data"),
								new UsersipInfoTypeToken(this).getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// Here getString is strict, so a missing message becomes what 3 through the
					// catch.
					msg.obj = jsonObject.getString("message");
					handler.sendMessage(msg);
				}
			}
		} catch(JSONException jsonError) {
			jsonError.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
