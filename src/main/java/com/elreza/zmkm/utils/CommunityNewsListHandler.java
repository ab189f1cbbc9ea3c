/*
 * Handles the response to a community news list request: the async HTTP library calls onFailure or
 * onSuccess, and each path posts at most one Message to the Handler passed in. Code 0 puts a
 * decoded HlcCommunitynews list in obj, 1 the server's message text, 2 a failed request and 3 a
 * body that is not valid JSON.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.HlcCommunitynews;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityNewsListHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    CommunityNewsListHandler(Handler handler) {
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
            if (responseJson.has("messageCode") && "SYS9999".equals(responseJson.getString("messageCode"))) {
                msg.what = 1;
                msg.obj = responseJson.getString("message");
                handler.sendMessage(msg);
            } else if (responseJson.has("result")) {
                // getInt throws JSONException when result cannot be read as a number, so a
                // malformed result yields code 3 rather than code 1.
                int result = responseJson.getInt("result");

                if (1 == result) {
                    // With result 1 and no data key nothing is posted, so the Handler receives no
                    // message for this response.
                    if (responseJson.has("data")) {
                        Gson gson = new Gson();
                        ArrayList<HlcCommunitynews> resultList = gson.fromJson(responseJson.getString("data"), new TypeToken<ArrayList<HlcCommunitynews>>() {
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
