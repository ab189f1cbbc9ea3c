/*
 * Turns the server's reply to an AC list request into exactly one message on the given Android
 * Handler when a branch applies. what 0 carries the parsed LinkedList of AC, 1 carries the
 * server's message text, 2 marks a failed request and 3 a reply that is not the expected JSON. The
 * HTTP library calls onFailure or onSuccess, and onSuccess checks messageCode, then result, then
 * data.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.AC;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class AcListResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Receives every outcome; each message runs on the thread that owns this Handler.
	 */
	private final Handler handler;

	AcListResponseHandler(Handler handler) {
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
			// A SYS9999 messageCode wins over result; when neither key is present, no message is
			// sent.
			if(jsonObject.has("messageCode") == true
					&& "SYS9999".equals(jsonObject.getString("messageCode")) == true) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonObject.getString("message");
				handler.sendMessage(msg);
			} else if(jsonObject.has("result") == true) {
				if(1 == jsonObject.getInt("result")) {
					if(jsonObject.has("data") == true) {
						Gson gson = new Gson();
						LinkedList<AC> userList = new LinkedList<AC>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Gson reads the element type from the token's generic superclass, and
						// this result replaces the empty list made above.
						userList = gson.fromJson(jsonArray.toString(),
								new AcListTypeToken(this).getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = userList;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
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
