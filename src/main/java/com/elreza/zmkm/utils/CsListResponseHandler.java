/*
 * Parses a JSON response into a LinkedList of CS and reports the outcome as a Message sent to the
 * stored Handler. what 0 carries the list, 1 carries the server's message text, 2 marks a failed
 * request, and 3 marks a JSON read error. A SYS9999 messageCode is handled before result is looked
 * at, and a body without result sends nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.CS;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

class CsListResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    CsListResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Only the code 2 is sent; the throwable and content are dropped.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<CS> list = null;
            // Because this check runs first, SYS9999 wins even when result is 1.
            if (jsonObject.has("messageCode")) {
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // getString throws if message is absent, so that case becomes what 3 through
                    // the catch below.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // result must equal 1 exactly; for example result 0 sends what 1 with the message
                // text.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // Gson reads the data value as JSON text into LinkedList<CS>; if data is
                        // present but result is 1 with no data key, nothing is sent.
                        list = gson.fromJson(jsonObject.getString("data"), new CsListTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Every JSONException, including one from a missing message or a non-numeric result,
            // is reported as what 3 with no payload.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }
}
