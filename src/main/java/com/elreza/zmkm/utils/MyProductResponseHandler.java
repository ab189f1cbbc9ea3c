/*
 * Parses a paged order-list reply for the caller's Handler. Success needs error_code 0 plus
 * data.ad and data.totalPage. The list goes in obj and the page count in arg1, so the caller can
 * tell whether more pages remain. arg1 holds the page count on what 0 but the error code on what
 * 1.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Pay;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单结果处理 (.jsp): what 0 carries the LinkedList<Pay> from data.ad with the page count in arg1, 1
 * a nonzero "error_code" in arg1, 2 a request failure, 3 an unreadable body or a missing key.
 */
class MyProductResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	MyProductResponseHandler(Handler handler) {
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
			// "error_code" 0 is success; a nonzero code posts what = 1 with the code in arg1. The
			// list sits at data.ad and the page count at data.totalPage; a reply without them
			// posts what = 3.
			if(jsonObject.getInt("error_code") == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				// getJSONArray throws if ad is not an array, which leads to what = 3; the array is
				// serialised back to text for Gson.
				LinkedList<Pay> list = new Gson().fromJson(data.getJSONArray("ad").toString(),
						new TypeToken<LinkedList<Pay>>() {
						}.getType());
				msg.what = 0;
				msg.obj = list;
				// totalPage is read after the list is decoded; if it is missing, the partly filled
				// message is never sent and a fresh what = 3 message goes out instead.
				msg.arg1 = data.getInt("totalPage");
			} else {
				msg.what = 1;
				msg.arg1 = jsonObject.getInt("error_code");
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
