/*
 * Turns the reply to an async HTTP request for ad banners into at most one Message on the Handler
 * passed in, so the outcome is dealt with on that Handler's thread. The HTTP library calls
 * onFailure or onSuccess. onFailure sends what 2 with no payload. onSuccess parses the body as
 * JSON and sends 0 with the decoded HlcAdbanner list, 1 with the server's message text, or 3 if
 * parsing fails.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.HlcAdbanner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AdBannerHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    AdBannerHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable arg0, String arg1) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String responseStr) {
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            Message msg = handler.obtainMessage();
            // The SYS9999 check runs before result is read, so such a reply is reported as code 1
            // whatever its result says.
            if (responseJson.has("messageCode") && "SYS9999".equals(responseJson.getString("messageCode"))) {
                msg.what = 1;
                msg.obj = responseJson.getString("message");
                handler.sendMessage(msg);
            } else if (responseJson.has("result")) {
                int result = responseJson.getInt("result");

                if (1 == result) {
                    // If result is 1 but data is absent, no message is sent, and the same holds
                    // when neither SYS9999 nor result is present.
                    if (responseJson.has("data")) {
                        Gson gson = new Gson();
                        ArrayList<HlcAdbanner> resultList = gson.fromJson(responseJson.getString("data"), new TypeToken<ArrayList<HlcAdbanner>>() {
                        }.getType());
                        msg.obj = resultList;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } else {
                    msg.what = 1;
                    msg.obj = responseJson.getString("message");
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
}
