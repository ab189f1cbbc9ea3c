/*
 * Turns each AsyncHttpResponseHandler callback into a Message on the given Handler, so the result
 * is handled on that Handler's thread. Subclasses differ only in the Type they pass, and obj is
 * set only for what 0 and 1.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the API's {"result":1,"data":…} form: what 0 carries "data" read by Gson as the given type, 1 the
 * server "message" (also for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class DataResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;
	/**
	 * A Class or a TypeToken type; generic lists need a TypeToken type, since a Class cannot carry
	 * the element type.
	 */
	private final Type type;

	DataResponseHandler(Handler handler, Type type) {
		super();
		this.handler = handler;
		this.type = type;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// obtainMessage takes a pooled message with its target set to handler; obj stays null, so
		// receivers must not read it for what 2.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String content) {
		try {
			// A body that is not a JSON object throws here and ends as what 3.
			JSONObject jsonObject = new JSONObject(content);
			Message msg = handler.obtainMessage();
			// SYS9999 and any result other than 1 post what = 1 with the server "message". A
			// missing "result", "data" or "message" throws, so the catch still posts what = 3.
			if((jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode")))
					|| 1 != jsonObject.getInt("result")) {
				msg.what = 1;
				msg.obj = jsonObject.getString("message");
			} else {
				msg.what = 0;
				// "data" is taken as text and parsed again by Gson: {"likeNum":3,"addNum":1} with
				// HlcActivityIntrested.class gives an object whose counts are 3 and 1.
				msg.obj = new Gson().fromJson(jsonObject.getString("data"), type);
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
