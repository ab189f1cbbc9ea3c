/*
 * Shows one service entry. The title and description come from the launching intent first. Full
 * details are then fetched through DataUtils.getNewServerDetailList and filled in when
 * handlerForServiceDetail receives the reply. A progress dialog opened in onCreate stays up until
 * that handler dismisses it, whatever the outcome. Once details arrive, tapping the head image
 * places a phone call to the service and reports the dial through DataUtils.sendDialService.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.ServiceDetail;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class FWDJDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;// 页头
    private ImageView leftIv;// 返回按钮
    private TextView middleTv;// 标题
    private TextView desTv;
    private TextView sNameTv;
    private TextView dayTv;
    private TextView timeTv;

    private ImageView head4Iv;
    RelativeLayout contentRl;//内容块

    private ProgressDialog progressDialog;

    private String mUid = "";
    private String mCommuid = "";
    private String mServiceUuid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fwdj_detail);
        // Shown before the request is sent; it is cancellable and is closed only in
        // handlerForServiceDetail.
        progressDialog = ProgressDialog.show(this, "", "", true, true);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getIntent().getStringExtra("name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        desTv = (TextView) findViewById(R.id.tv_job025);
        sNameTv = (TextView) findViewById(R.id.tv_job00);
        dayTv = (TextView) findViewById(R.id.tv_job0);
        timeTv = (TextView) findViewById(R.id.tv_job);
        head4Iv = (ImageView) findViewById(R.id.iv_head4);
        // The description from the extra appears at once and is replaced when the detail reply
        // arrives.
        desTv.setText(getIntent().getStringExtra("description"));
        contentRl = (RelativeLayout) findViewById(R.id.rl_city_item025);

        initData();

        // Records a detail-view event for each screen open.
        sendTrackerEvent(MTA.MTAEvent_SERVER_Detail);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
        // The key is built by concatenation, so "sel" "1" reads "communityUuid1", giving each
        // address its own community uuid.
        mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, this);
        mServiceUuid = getIntent().getStringExtra("service_uuid");
        // The request is keyed by uid, community uuid and service uuid; the reply goes to
        // handlerForServiceDetail.
        DataUtils.getNewServerDetailList(this, mUid, mCommuid, mServiceUuid, handlerForServiceDetail);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private Handler handlerForDial = new Handler();

    @SuppressLint("HandlerLeak")
    private Handler handlerForServiceDetail = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // Unchecked cast: what 0 is expected to carry a LinkedList of ServiceDetail.
                LinkedList<ServiceDetail> serviceList = (LinkedList<ServiceDetail>) msg.obj;
                if (serviceList != null && serviceList.size() > 0) {
                    // Only the first entry is used, even when several are returned.
                    final ServiceDetail servicedetail = serviceList.get(0);

                    middleTv.setText(servicedetail.getServiceName());
                    desTv.setText(servicedetail.getServiceContent());
                    // Hides the whole content block when the service has no content, not just the
                    // empty text.
                    if (TextUtils.isEmpty(servicedetail.getServiceContent())) {
                        contentRl.setVisibility(View.GONE);
                    }
                    sNameTv.setText(servicedetail.getServerUserName());
                    dayTv.setText(servicedetail.getServerWeek());
                    timeTv.setText(servicedetail.getServerTime());
                    // The call listener is attached only after a successful reply, so tapping the
                    // image before the details arrive does nothing.
                    head4Iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 打电话
                            Intent intent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + servicedetail.getPhone()));
                            startActivity(intent);
                            sendTrackerEvent(MTA.MTAEvent_SERVER_DetailTel);
                            String phone = SharedPreferencesUtils.getSharedPreferences("phone", FWDJDetailActivity.this);
                            // Reports the dial using the stored phone, the community uuid and the
                            // service id.
                            DataUtils.sendDialService(FWDJDetailActivity.this, phone, mCommuid, servicedetail.getId(), handlerForDial);
                        }

                    });
                } else {
                    ToastWidget.newToast(getResources().getString(R.string.net_error), FWDJDetailActivity.this);
                }
            } else if (1 == msg.what) {
                // Code 1 carries a server message in obj that is shown as is, and the screen
                // closes.
                ToastWidget.newToast(msg.obj.toString(), FWDJDetailActivity.this);
                finish();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), FWDJDetailActivity.this);
                finish();
            } else {
                // Any unknown code is treated like a network error and also closes the screen.
                ToastWidget.newToast(getResources().getString(R.string.net_error), FWDJDetailActivity.this);
                finish();
            }
        }
    };

}
