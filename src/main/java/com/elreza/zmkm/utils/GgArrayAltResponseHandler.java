/*
 * Parses a JSON response whose data is an array into a LinkedList of GG and sends the outcome as a
 * Message to the stored Handler. what 0 carries the list, 1 the server's message text, 2 a failed
 * request, and 3 a JSON read error. A SYS9999 messageCode returns early, so such a response never
 * reaches the Handler, and neither does a body without result.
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

class GgArrayAltResponseHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    GgArrayAltResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Failure sends what 2 alone, with nothing in obj.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<GG> list = null;
            // This check precedes result, so a SYS9999 body with result 1 still produces no list.
            if (jsonObject.has("messageCode")) {
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    // SYS9999 responses are ignored; no message is sent
                    Message msg = handler.obtainMessage();
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // result must be exactly 1; any other integer sends what 1.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        list = new LinkedList<>();
                        // getJSONArray throws when data is an object or string, so that case ends
                        // as what 3; an empty array gives an empty list at what 0.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The array is written back to JSON text for Gson, and the list it returns
                        // is the one posted.
                        list = gson.fromJson(jsonArray.toString(), new GgArrayAltTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // A missing message makes getString throw, turning this case into what 3.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException from parsing or key lookup is reported as what 3 without payload.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
