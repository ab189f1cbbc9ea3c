/*
 * Maps a doorplate-alias reply to one Handler message. A successful reply yields what 0 with an
 * ArrayList of DoorplateAlias parsed through DoorplateAliasTypeToken. A SYS9999 messageCode or a
 * result other than 1 yields what 1 with the server text, and request failures and JSON errors
 * yield 2 and 3.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.DoorplateAlias;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class DoorplateAliasResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	DoorplateAliasResponseHandler(Handler handler) {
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
		Message msg;
		try {
			JSONObject jsonObject = new JSONObject(content);
			// One message is obtained after parsing succeeds and is filled by whichever branch
			// sends it.
			msg = handler.obtainMessage();
			if(jsonObject.has("messageCode") == true
					&& "SYS9999".equals(jsonObject.getString("messageCode")) == true) {
				msg.what = 1;
				msg.obj = jsonObject.getString("message");
				handler.sendMessage(msg);
			} else if(jsonObject.has("result") == true) {
				if(1 == jsonObject.getInt("result")) {
					if(jsonObject.has("data") == true) {
						Gson gson = new Gson();
						// getString on an array value returns its JSON text, which Gson then
						// parses.
						ArrayList<DoorplateAlias> resultList = gson.fromJson(jsonObject.getString("data"),
								new DoorplateAliasTypeToken(this).getType());
						msg.obj = resultList;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 1;
					msg.obj = jsonObject.getString("message");
					handler.sendMessage(msg);
				}
			}
		} catch(JSONException jsonError) {
			jsonError.printStackTrace();
			// A fresh message is needed here because the JSONObject constructor may have thrown
			// before msg was assigned.
			msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
