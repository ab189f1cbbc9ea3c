/*
 * Parses a JSON response into an ArrayList of Jfdetail and reports to the stored Handler through a
 * Message. Success is signalled by error_code 0 rather than by a result key: what 0 carries the
 * list, while what 1 carries error_message in obj and the code in arg1. what 2 marks a failed
 * request and 3 a JSON read error; a body without error_code posts nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Jfdetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class JfdetailListResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    JfdetailListResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        Message msg = this.handler.obtainMessage();
        // Failure sends what 2 and no payload.
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            ArrayList<Jfdetail> jfdetailList = null;
            if (jsonObject.has("error_code")) {
                // Only error_code 0 counts as success; for example error_code 5 sends what 1 with
                // arg1 5.
                if (jsonObject.getInt("error_code") == 0) {
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // Gson receives the data value as JSON text; with error_code 0 but no data
                        // key, nothing is posted.
                        jfdetailList = gson.fromJson(jsonObject.getString("data"), new JfdetailListTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = jfdetailList;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // arg1 lets the receiver branch on the numeric code without parsing obj.
                    msg.arg1 = jsonObject.getInt("error_code");
                    // A missing error_message makes getString throw, so the catch sends what 3
                    // instead.
                    msg.obj = jsonObject.getString("error_message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, such as a non-numeric error_code, is posted as what 3 with no obj
            // or arg1.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }
}
