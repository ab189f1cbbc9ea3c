/*
 * Turns the text body of an asynchronous HTTP response into a Message posted to the Handler given
 * at construction, so the result reaches that Handler's thread. The what field carries the
 * outcome: 0 with a Cert built by Gson through CertTypeToken, 1 with the server's message text, 2
 * when the request fails, and 3 when the JSON can't be read. A body that has neither a matching
 * messageCode nor a result key sends nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elreza.zmkm.model.Cert;

import org.json.JSONException;
import org.json.JSONObject;

class CertResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    CertResponseHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        // A transport failure posts only what 2; neither the throwable nor the content reaches the
        // Handler.
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            Cert cert = null;
            // messageCode is checked before result, so a body with messageCode SYS9999 and result
            // 1 still ends as what 1.
            if (jsonObject.has("messageCode")) {
                if ("SYS9999".equals(jsonObject.getString("messageCode"))) {
                    // SYS9999 responses are reported as what 1 with the server message
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // optString does not throw when message is absent, unlike the getString used
                    // in the result branch below.
                    msg.obj = jsonObject.optString("message");
                    this.handler.sendMessage(msg);
                    return;
                }
            }
            if (jsonObject.has("result")) {
                // Any result other than 1, such as 0 or -1, takes the else branch.
                if (1 == jsonObject.getInt("result")) {
                    // With result 1 but no data key, nothing is posted.
                    if (jsonObject.has("data")) {
                        Gson gson = new Gson();
                        // getString passes the data value to Gson as JSON text, and the token
                        // subclass supplies the Cert target type.
                        cert = gson.fromJson(jsonObject.getString("data"), new CertTypeToken(this).getType());
                        Message msg = this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = cert;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    // If message is missing here, getString throws and the catch posts what 3
                    // instead of 1.
                    msg.obj = jsonObject.getString("message");
                    this.handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, whether from an unparsable body or a missing or mistyped key,
            // ends as what 3 with no obj.
            e.printStackTrace();
            Message msg = this.handler.obtainMessage();
            msg.what = 3;
            this.handler.sendMessage(msg);
        }

    }
}
