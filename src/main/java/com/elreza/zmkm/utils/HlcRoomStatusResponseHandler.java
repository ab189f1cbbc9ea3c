/*
 * Turns a fee-server reply about room payments into exactly one Message on the caller's Handler.
 * The HTTP library calls onFailure or onSuccess. onSuccess parses the JSON body and checks
 * "result". It then either decodes "data" with Gson or forwards the "message" text.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.RoomPayment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋缴费状态结果处理 (fee server): what 0 carries the ArrayList<RoomPayment> from "data", 1 the server
 * "message", 2 a request failure, 3 an unreadable body or a missing key.
 */
class HlcRoomStatusResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Every outcome is posted here, so the caller sees it on this Handler's looper thread.
	 */
	private final Handler handler;

	HlcRoomStatusResponseHandler(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// obtainMessage takes a pooled Message already aimed at this handler; error and content
		// are dropped, so the caller only learns what = 2.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			Message msg = handler.obtainMessage();
			// The fee server sends no messageCode; any result other than 1 posts what = 1 with
			// its "message". A missing "result", "data" or "message" posts what = 3.
			if(1 != jsonObject.getInt("result")) {
				msg.what = 1;
				msg.obj = jsonObject.getString("message");
			} else {
				// getString turns the data value back into JSON text, which Gson then parses again
				// into RoomPayment items.
				ArrayList<RoomPayment> list = new Gson().fromJson(
						jsonObject.getString("data"), new TypeToken<ArrayList<RoomPayment>>() {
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
