/*
 * Turns the member-initialisation reply into exactly one Message on the caller's Handler. Instead
 * of a message text it reads an integer "error_code". On failure the caller therefore gets only
 * the code in arg1 and must map it to text itself.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员初始化结果处理 (.jsp): what 0 carries the User (uid, wifiId) built from "data", 1 a nonzero
 * "error_code" in arg1, 2 a request failure, 3 an unreadable body or a missing key.
 */
class MemberInitResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	MemberInitResponseHandler(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Transport failures carry no details; error and content are not passed on.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			Message msg = handler.obtainMessage();
			// "error_code" 0 is success; a nonzero code posts what = 1 with the code in arg1. A
			// missing "error_code" or "data" throws and posts what = 3.
			if(jsonObject.getInt("error_code") == 0) {
				// getString turns the data object back into JSON text for Gson; User fields absent
				// from data keep their defaults.
				User user = new Gson().fromJson(
						jsonObject.getString("data"), User.class);
				msg.what = 0;
				msg.obj = user;
			} else {
				msg.what = 1;
				// error_code is read again here; it is known to exist because the check above
				// already read it.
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
