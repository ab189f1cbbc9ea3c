/*
 * Shows a list of Jfgz entries fetched for the signed-in user. Setup runs in order: the layout and
 * adapter first, then the back-button listener, then the request. The listener needs leftIv from
 * initView, so this order matters. DataUtils reports back through jfgzHandler, which loads a
 * successful result into the adapter or toasts an error message.
 */
package com.elreza.zmkm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.JfgzAdapter;
import com.elreza.zmkm.model.Jfgz;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;

public class JfgzActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private PullToRefreshListView jfgzlistview;
    private JfgzAdapter adapter;
    /**
     * Filled from shared preferences in initData before the request is made.
     */
    private String uid = "";
    /**
     * Stays at 1 in this class, so only the first page is requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_jfgz);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getResources().getString(R.string.jfgz));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        jfgzlistview = (PullToRefreshListView) findViewById(R.id.jfgz_list);

        adapter = new JfgzAdapter(JfgzActivity.this);
        jfgzlistview.setAdapter(adapter);
    }
    
    private void initEvent() {
        leftIv.setOnClickListener(this);
    }
    
    private void initData() {
        uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        // The result arrives asynchronously on jfgzHandler. Until then the adapter has no data
        // set.
        DataUtils.getJfgz(page, uid, jfgzHandler);
    }
    
    private Handler jfgzHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == 0) {
                
                @SuppressWarnings("unchecked")
                ArrayList<Jfgz> result = new ArrayList<Jfgz>();
                // The response is copied into a new list, so the adapter does not hold the object
                // that DataUtils sent.
                result.addAll((ArrayList<Jfgz>)msg.obj);
                if(result != null )
                {
                    JfgzActivity.this.adapter.setdata(result);
                }
                adapter.notifyDataSetChanged();
            }
            else if (1 == msg.what) {
                // On code 1, msg.obj is expected to be the error text to show.
                ToastWidget.newToast((String)msg.obj, JfgzActivity.this);
            } else if (2 == msg.what) {}
        }
    };

    @Override
    public void onClick(View v) {
        // Compares the view itself rather than its id, so only the header back arrow closes the
        // screen.
        if (v == leftIv) {
            finish();
        }
    }

}
