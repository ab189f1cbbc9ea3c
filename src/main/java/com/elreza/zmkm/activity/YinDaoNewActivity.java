/*
 * Sets its layout and finishes at once in onCreate, so the screen closes as soon as it is created.
 * Its initialView and onClick repeat YinDaoActivity's overlay handling on the shared key
 * "yindao1", but onClick starts SettingActivity without the fromydpage extra.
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

public class YinDaoNewActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout dituyindao1Rl;
    private ImageView yindaoIv;
    private int yindaoPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindaotunew);
        // Finishing here, right after setContentView, ends the activity before it can take input.
        finish();
    }

    /**
     * If called after setContentView, shows the overlay while "yindao1" is empty or missing and
     * hides it otherwise.
     */
    public void initialView() {
        dituyindao1Rl = (RelativeLayout) findViewById(R.id.rl_yindao);
        yindaoIv = (ImageView) findViewById(R.id.iv_yindao);
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("yindao1", YinDaoNewActivity.this))) {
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
                // Stores "1" under "yindao1", which also hides YinDaoActivity's overlay from then
                // on.
                finish();
                SharedPreferencesUtils.setSharedPreferences("yindao1", "1", YinDaoNewActivity.this);
                Intent i = new Intent(this,SettingActivity.class);
                startActivity(i);
                break;
            default :
                break;
        }
    }
}
