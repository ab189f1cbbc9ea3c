/*
 * Parses a JSON response with an array in data into a LinkedList of GG and posts the outcome to
 * the stored Handler as a Message. what 0 carries the list; 1 carries message text, both for a
 * SYS9999 messageCode and for any result other than 1; 2 marks a failed request; 3 marks a JSON
 * read error. Because messageCode is checked first, SYS9999 yields what 1 even when result is 1,
 * and a body with no matching messageCode and no result sends nothing.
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

class GgListSysErrorResponseHandler extends AsyncHttpResponseHandler {
    private final Handler handler;

    GgListSysErrorResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Failure posts what 2 with no payload.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<GG> list = null;
            if (jsonObject.has("messageCode")) {
                // SYS9999 is reported to the Handler as what 1 with the server's message.
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // getString throws when message is absent, so this path can end as what 3.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // result must be exactly 1; for example result 0 sends what 1.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        list = new LinkedList<>();
                        // A data value that is not an array makes getJSONArray throw, giving what
                        // 3.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Gson turns the array's text into LinkedList<GG>; an empty array posts an
                        // empty list.
                        list = gson.fromJson(jsonArray.toString(), new GgListSysErrorTypeToken(this).getType());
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
            // Any JSONException from parsing or key lookup is posted as what 3 without obj.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
