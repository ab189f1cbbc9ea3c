/*
 * Shows an overlay on the first visit to this screen and closes the screen when its button is
 * tapped, recording under the preference key "yindao2" that it has been seen.
 */
package com.elreza.zmkm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class YinDao2Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout dituyindao1Rl;
    private ImageView yindaoIv;
    /**
     * This value is not read anywhere in this class.
     */
    private int yindaoPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindaotu2);
        initialView();
    }

    public void initialView() {
        dituyindao1Rl = (RelativeLayout) findViewById(R.id.rl_yindao);
        yindaoIv = (ImageView) findViewById(R.id.iv_yindao);
        // An empty or missing "yindao2" value means the overlay has not been dismissed yet; any
        // stored value hides it.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("yindao2", YinDao2Activity.this))) {
            dituyindao1Rl.setVisibility(View.VISIBLE);
        } else {
            dituyindao1Rl.setVisibility(View.GONE);
        }
        ImageView anniuIv = (ImageView) findViewById(R.id.iv_anniu);
        anniuIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish only schedules the close, so the preference write below still runs. After the
            // write, later visits start with the overlay hidden.
            case R.id.iv_anniu :
                dituyindao1Rl.setVisibility(View.GONE);
                finish();
                SharedPreferencesUtils.setSharedPreferences("yindao2", "1", YinDao2Activity.this);
                break;
            default :
                break;
        }
    }
}
