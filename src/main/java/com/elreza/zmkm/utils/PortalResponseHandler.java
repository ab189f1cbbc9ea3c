/*
 * Reads a portal reply keyed by error_code rather than result. Code 0 with data sends what 0
 * carrying a LinkedList of Portal taken from data.ad. A nonzero code sends what 1 with that code
 * in arg1, and request failures and JSON errors send 2 and 3.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Portal;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息结果处理
 * 
 */
class PortalResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	PortalResponseHandler(Handler handler) {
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
			// Without error_code, no message is sent.
			if(jsonObject.has("error_code") == true) {
				if(jsonObject.getInt("error_code") == 0) {
					if(jsonObject.has("data") == true) {
						Gson gson = new Gson();
						LinkedList<Portal> portalList = new LinkedList<Portal>();
						// data must be an object whose ad member is an array; a different shape
						// throws and becomes what 3.
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("ad");
						portalList = gson.fromJson(jsonArray.toString(),
								new PortalTypeToken(this).getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = portalList;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// For example, error_code 5 gives what 1 with arg1 5 and a null obj.
					msg.arg1 = jsonObject.getInt("error_code");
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
