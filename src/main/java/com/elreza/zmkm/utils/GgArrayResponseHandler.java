/*
 * Reads a JSON response with an array in data, builds a LinkedList of GG through Gson, and posts
 * the result to the stored Handler. what 0 holds the list, 1 holds the server's message text, 2
 * means the request failed, and 3 means the JSON could not be read. A SYS9999 messageCode returns
 * before result is examined and reaches no one; a body lacking result also sends nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GgArrayResponseHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    GgArrayResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Only what 2 is delivered; the throwable and content are not passed on.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<GG> list = null;
            // Checked before result, so SYS9999 overrides even a result of 1.
            if (jsonObject.has("messageCode")) {
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    // SYS9999 responses are ignored; no message is sent
                    Message msg = handler.obtainMessage();
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // result 1 is the only success value; for example result 2 sends what 1 with the
                // message.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        list = new LinkedList<>();
                        // If data is not a JSON array, getJSONArray throws and the catch sends
                        // what 3.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Gson rebuilds the list from the array's text; an empty array posts an
                        // empty list as what 0.
                        list = gson.fromJson(jsonArray.toString(), new GgArrayTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // getString throws on a missing message, which ends as what 3 instead.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Every JSONException, from the body or any key lookup, is sent as what 3 with no obj.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
