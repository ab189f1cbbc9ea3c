/*
 * Converts a JSON response whose data is an array into a LinkedList of GG and notifies the stored
 * Handler through one Message. Codes are 0 with the list, 1 with the server's message text, 2 for
 * a failed request, and 3 for a JSON read error. A SYS9999 messageCode ends the call early without
 * notifying anyone, and a response lacking result also sends nothing.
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

class GgListResponseHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    GgListResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // The failure message has what 2 and no payload.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<GG> list = null;
            // Runs before result, so a SYS9999 response with result 1 is still dropped.
            if (jsonObject.has("messageCode")) {
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    // SYS9999 responses are ignored; no message is sent
                    Message msg = handler.obtainMessage();
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // Only result 1 counts as success; any other integer goes to what 1.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        list = new LinkedList<>();
                        // getJSONArray throws unless data is an array, sending what 3 through the
                        // catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Gson parses the array's JSON text into LinkedList<GG>; an empty array
                        // gives an empty list at what 0.
                        list = gson.fromJson(jsonArray.toString(), new GgListTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // A missing message key throws here, so the Handler gets what 3 instead.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException from the body or a key lookup becomes what 3 with no obj.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
