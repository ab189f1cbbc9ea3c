/*
 * Parses a JSON response into a LinkedList of Identity and sends the outcome to the stored Handler
 * as a Message: 0 with the list, 1 with the server's message, 2 on a failed request, 3 on a JSON
 * read error. No messageCode is consulted, so the result key alone decides success, and a body
 * without result sends nothing.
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

class IdentityListNoCodeResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    IdentityListNoCodeResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Failure posts what 2 alone.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            LinkedList<Identity> list = null;
            // A SYS9999 messageCode gets no special handling here; only result decides the
            // outcome.
            if (jsonObject.has("result")) {
                // result 1 is the only success; for example result 0 gives what 1.
                if (1 == jsonObject.getInt("result")) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // The data value goes to Gson as JSON text; with result 1 and no data key,
                        // nothing is sent.
                        list = gson.fromJson(jsonObject.getString("data"), new IdentityListNoCodeTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // A missing message makes getString throw, so the catch sends what 3.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, from the body or a key, is posted as what 3 with no obj.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
