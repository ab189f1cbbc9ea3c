/*
 * Reads a JSON response into a LinkedList of Identity and passes the outcome to the stored Handler
 * as a Message. what 0 carries the list, 1 the server's message, 2 a failed request, and 3 a JSON
 * read error. Only the result key is checked, and a body without it posts nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Identity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

class IdentityListResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    IdentityListResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // The failure message has what 2 and no obj.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<Identity> list= null;
            if (jsonObject.has("result")) {
                // Success requires result exactly 1; result 0 or -1 goes to what 1.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // Gson receives data as JSON text and builds LinkedList<Identity>; if data
                        // is absent under result 1, nothing is sent.
                        list = gson.fromJson(jsonObject.getString("data"), new IdentityListTypeToken(this).getType());
                        Message msg =this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // getString throws if message is missing, which turns this case into what 3.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Every JSONException, from the body or any lookup, ends as what 3 without payload.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
