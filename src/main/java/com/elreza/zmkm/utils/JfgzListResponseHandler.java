/*
 * Reads a JSON response into an ArrayList of Jfgz and sends the outcome to the stored Handler as
 * one Message. error_code 0 means success and sends what 0 with the list. Any other code sends
 * what 1, with arg1 set to the code and obj set to error_message. what 2 marks a failed request
 * and 3 a JSON read error, and a body lacking error_code sends nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Jfgz;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class JfgzListResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    JfgzListResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Only what 2 is delivered on failure.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            ArrayList<Jfgz> gz = null;
            if (jsonObject.has("error_code")) {
                // error_code must be exactly 0; for example error_code 1 becomes what 1 with arg1
                // 1.
                if (jsonObject.getInt("error_code") == 0) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // The data value reaches Gson as JSON text; error_code 0 without a data
                        // key sends nothing.
                        gz = gson.fromJson(jsonObject.getString("data"), new JfgzListTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = gz;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // The numeric code travels in arg1 alongside the text in obj.
                    msg.arg1 = jsonObject.getInt("error_code");
                    // getString throws when error_message is absent, so the Handler gets what 3.
                    msg.obj = jsonObject.getString("error_message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Every JSONException from the body or any key is reported as what 3 without payload.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }

}
