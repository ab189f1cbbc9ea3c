/*
 * Extracts the server list from a service-detail reply into one Handler message. Success depends
 * only on a data key: data.server is parsed into a LinkedList of ServiceDetail and sent as what 0.
 * Otherwise errorMessage goes out as what 1; request failures give 2 and JSON errors give 3.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.ServiceDetail;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class ServiceDetailResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	ServiceDetailResponseHandler(Handler handler) {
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
			// Neither result nor messageCode is consulted here.
			if(jsonObject.has("data") == true) {
				JSONObject result = jsonObject.getJSONObject("data");
				Gson gson = new Gson();
				LinkedList<ServiceDetail> csList = gson.fromJson(result.getString("server"),
						new ServiceDetailTypeToken(this).getType());
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = csList;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// A reply lacking both data and errorMessage throws here, so it reaches the catch
				// as what 3.
				msg.obj = jsonObject.getString("errorMessage");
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
