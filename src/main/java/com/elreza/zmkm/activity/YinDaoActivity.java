/*
 * Shows an overlay on the first visit to this screen. Tapping its button stores "1" under
 * "yindao1", closes the screen and opens SettingActivity with the extra fromydpage set to true.
 * YinDaoNewActivity uses the same key, so dismissing the overlay in either screen hides it in
 * both.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class YinDaoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout dituyindao1Rl;
    private ImageView yindaoIv;
    private int yindaoPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindaotu);
        initialView();
    }

    public void initialView() {
        dituyindao1Rl = (RelativeLayout) findViewById(R.id.rl_yindao);
        yindaoIv = (ImageView) findViewById(R.id.iv_yindao);
        // An empty or missing "yindao1" value means the overlay has not been dismissed; any stored
        // value hides it.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("yindao1", YinDaoActivity.this))) {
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
            case R.id.iv_anniu :
                dituyindao1Rl.setVisibility(View.GONE);
                // The preference write and the start of SettingActivity still run after finish,
                // because finish only schedules the close.
                finish();
                SharedPreferencesUtils.setSharedPreferences("yindao1", "1", YinDaoActivity.this);
                Intent i = new Intent(this,SettingActivity.class);
                // This flag tells SettingActivity that it was opened from this screen;
                // YinDaoNewActivity starts SettingActivity without it.
                i.putExtra("fromydpage",true);
                startActivity(i);
                break;
            default :
                break;
        }
    }
}
