/*
 * Reports the outcome of an async HTTP request for community news to a caller-supplied Handler as
 * at most one Message. onFailure sends what 2. onSuccess parses the body as JSON and sends 0 with
 * an ArrayList of HlcCommunitynews. It sends 1 with the server's message string when messageCode
 * is SYS9999 or result is not 1, and 3 when the JSON cannot be read.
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

class CommunityNewsHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    CommunityNewsHandler(Handler handler) {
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
                int result = responseJson.getInt("result");

                if (1 == result) {
                    //成功
                    if (responseJson.has("data")) {
                        Gson gson = new Gson();
                        // data is read back as a JSON string and handed to Gson with a TypeToken,
                        // since a plain class literal cannot carry the HlcCommunitynews element
                        // type of the list.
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
            // A reply whose result is not 1 but that has no message key also ends here, because
            // getString throws; the message obtained in the try is then left unsent and a fresh
            // one carries code 3.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
}
