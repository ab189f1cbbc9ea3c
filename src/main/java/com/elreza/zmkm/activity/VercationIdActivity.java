/*
 * Checks an identity number typed by the user for the account whose uuid is stored in preferences,
 * then either locks that account or moves on to SendMmsActivity, depending on a stored lock flag.
 * Tapping the header's submit text sends the input through DataUtils.ValidateIdNumber, and its
 * result arrives in validateidnumberHandler as msg.what 0, 1 or 2. The lock path makes a second
 * request whose result arrives in lockAccountHandler. Both success paths also finish
 * SafeVercationActivity through its static instance field and then set that field to null.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

/**
 * @description 身份认证界面
 */
public class VercationIdActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backImg;
    private TextView middleTxt;
    private TextView rightTxt;

    private EditText idnumberEdt;

    /**
     * Account uuid read from preferences in initView; it is passed to both the identity check and
     * the lock request.
     */
    private String uuid;
    /**
     * Stored lock flag that picks the next step after a successful check: "0" locks the account,
     * "1" opens SendMmsActivity, and any other value, including null, does nothing.
     */
    private String islock;
    private ProgressDialog progressDialog;

    /**
     * Phone number from the starting intent, passed on unchanged to SendMmsActivity.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_idvercation);
        phone = getIntent().getStringExtra("phone");
        View header = findViewById(R.id.header_layout);
        backImg = (ImageView) header.findViewById(R.id.iv_left00);
        middleTxt = (TextView) header.findViewById(R.id.tv_middle);
        rightTxt = (TextView) header.findViewById(R.id.tv_right);

        backImg.setVisibility(View.VISIBLE);
        middleTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.VISIBLE);

        backImg.setImageResource(R.drawable.fh);
        middleTxt.setText(getResources().getString(R.string.id_verication_title));
        middleTxt.setTextColor(getResources().getColor(R.color.gray1));
        rightTxt.setText(getResources().getString(R.string.submit));
        rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));


        idnumberEdt = (EditText) findViewById(R.id.idvercation_edt);

        // Both preference values are read once here, so changes made while this screen is open are
        // not seen.
        uuid = SharedPreferencesUtils.getSharedPreferences(
                "usersafeinfo_uuid", VercationIdActivity.this);
        islock = SharedPreferencesUtils.getSharedPreferences(
                "usersafeinfo_islocked", VercationIdActivity.this);
    }

    private void initEvent() {

        backImg.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_left00:
                finish();
                break;
            case R.id.tv_right:
                String idnumber = idnumberEdt.getEditableText().toString();
                // The input is trimmed only for this blank test, so "   " is rejected, but a
                // number with spaces around it is sent untrimmed.
                if (TextUtils.isEmpty(idnumber.trim())) {
                    ToastWidget.newToast(getResources().getString(R.string.validateidnumber_blank_tips), VercationIdActivity.this);
                    return;
                }
                // The reply comes back later through validateidnumberHandler, so nothing after
                // this call may depend on its result.
                DataUtils.ValidateIdNumber(uuid, idnumber, validateidnumberHandler, this);
        }
    }

    /**
     * Receives the result of the identity check: 0 means the number matched, 1 means it did not
     * match (error tip shown), and 2 means a network error.
     */
    private Handler validateidnumberHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                //验证成功
                if ("0".equals(islock)) {
                    //锁定账户
                    DataUtils.lockAccount(VercationIdActivity.this, uuid, lockAccountHandler);
                } else if ("1".equals(islock)) {
                    // This path only runs when islock is "1"; it opens SendMmsActivity with the
                    // phone number and closes this screen.
                    Intent intent = new Intent(VercationIdActivity.this, SendMmsActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                    // Clearing the static reference after finishing it means a second success
                    // finds null and skips the call.
                    if (SafeVercationActivity.instance != null) SafeVercationActivity.instance.finish();
                    SafeVercationActivity.instance = null;
                }
            } else if (msg.what == 1) {
                String msgString = getResources().getString(R.string.pwdprotend_vericationid_error_tips);
                ToastWidget.newToast(msgString, VercationIdActivity.this);
            } else if (msg.what == 2) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), VercationIdActivity.this);
            }

        }
    };

    /**
     * Receives the lock result with the same codes as the identity check; a failure leaves this
     * screen open so the user can retry.
     */
    private Handler lockAccountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The dialog is shown before SafeVercationActivity is finished, and this screen
                // stays open until the user confirms.
                lockAccountSuccessDialog();
                if (SafeVercationActivity.instance != null) SafeVercationActivity.instance.finish();
                SafeVercationActivity.instance = null;
            } else if (msg.what == 1) {
                String msgString = getResources().getString(R.string.pwdprotend_vericationid_error_tips);
                ToastWidget.newToast(msgString, VercationIdActivity.this);
            } else if (msg.what == 2) {

                ToastWidget.newToast(getResources().getString(R.string.net_error), VercationIdActivity.this);
            }
        }
    };

    private void lockAccountSuccessDialog() {
        CustomDialog3 dialog = new CustomDialog3(this, 1);
        dialog.setTipMsg(getResources().getString(
                R.string.lockaccount_success_tip));
        dialog.setConfirmText(getResources().getString(R.string.comfirm));
        // The dialog has to be confirmed to close this screen; the listener dismisses the dialog
        // first and then finishes.
        dialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

}
