package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息与会话列表结果处理: what 0 carries the LinkedList of model Message from "data", 1 the server "message"
 * (also for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class MessageListResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	MessageListResponseHandler(Handler handler) {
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
			Message msg = handler.obtainMessage();
			// SYS9999 and any result other than 1 post what = 1 with the server "message". A
			// missing "result", "data" or "message" throws, so the catch still posts what = 3.
			if((jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode")))
					|| 1 != jsonObject.getInt("result")) {
				msg.what = 1;
				msg.obj = jsonObject.getString("message");
			} else {
				LinkedList<com.elreza.zmkm.model.Message> list = new Gson().fromJson(
						jsonObject.getString("data"), new TypeToken<LinkedList<com.elreza.zmkm.model.Message>>() {
						}.getType());
				msg.what = 0;
				msg.obj = list;
			}
			handler.sendMessage(msg);
		} catch(JSONException jsonError) {
			jsonError.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
