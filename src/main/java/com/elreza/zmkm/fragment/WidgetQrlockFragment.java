/*
 * Shows one door's QR unlock code on a widget page, drawn only when a locally stored certificate's
 * time window covers the current time. onCreateView sizes the views, picks the labels, then calls
 * getCode. setUserVisibleHint also calls getCode each time the page becomes visible while
 * attached. getCode either draws from the cached cert at once or asks DataUtils.qrlockCert for
 * one, and the reply comes back on one of two Handlers. handlerForQRLockCert stores the cert and
 * draws or clears the image, flipping isValid, while handlerForUpdateLockCert only rewrites the
 * stored cert. Per-door state lives in shared preferences under the cert and fmUuid keys, each
 * suffixed with the model's position.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Cert;
import com.elreza.zmkm.model.WidgetModel;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Widget用的码片段
 *
 */
@SuppressLint("ValidFragment")
public class WidgetQrlockFragment extends Fragment {
    ZMKMApplication mApplication;
    /**
     * Supplies the position that suffixes the cert and fmUuid preference keys, the label texts,
     * and the string encoded in the QR code.
     */
    private WidgetModel wgtModel;
    /**
     * Last text encoded into a QR image; it is re-read from the model before each draw.
     */
    private String bit;
    private ProgressDialog progressDialog;
    /**
     * Gates drawing in handlerForQRLockCert. It is set false when a cert request fails, and back
     * to true after a cert with nonzero isUsed is stored.
     */
    private boolean isValid = true;
    private ImageView codeIv;
    private RelativeLayout codeRl;
    private TextView commTv;
    private TextView addrTv;

    /**
     * The model is passed straight to the constructor rather than through arguments, which is why
     * the class suppresses the ValidFragment lint check.
     */
    public WidgetQrlockFragment(WidgetModel model) {
        wgtModel = model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_widget, container, false);
        codeIv = (ImageView) view.findViewById(R.id.iv_code);
        codeRl = (RelativeLayout) view.findViewById(R.id.rl_code);

        commTv = (TextView) view.findViewById(R.id.tv_comm);
        addrTv = (TextView) view.findViewById(R.id.tv_addr);
        // Must run after the four views are looked up, since setCodeSize replaces their layout
        // params.
        setCodeSize();
        String menpaiOn = SharedPreferencesUtils.getSharedPreferences("0", getActivity());
        if (TextUtils.isEmpty(menpaiOn)) {

        }
        // When the preference stored under key "0" equals "0", the alias setting picks the labels:
        // a non-empty alias is shown alone, otherwise the community name and door name are shown.
        // Any other value shows only the community name, left unchanged when null, and hides the
        // door line.
        if ("0".equals(SharedPreferencesUtils.getSharedPreferences("0", getActivity()))) {
            if ("1".equals(SharedPreferencesUtils.getSharedPreferences("showalias", getActivity()))) {
                if (TextUtils.isEmpty(wgtModel.getAliasName())) {
                    commTv.setText(wgtModel.getCommName());
                    addrTv.setVisibility(View.VISIBLE);
                    addrTv.setText(wgtModel.getDoorName());
                } else {
                    commTv.setText(wgtModel.getAliasName());
                    addrTv.setVisibility(View.GONE);

                }
            } else {
                commTv.setText(wgtModel.getCommName());
                addrTv.setVisibility(View.VISIBLE);
                addrTv.setText(wgtModel.getDoorName());
            }

        } else {
            if (wgtModel.getCommName() != null) {
                commTv.setText(wgtModel.getCommName());
            }
            addrTv.setVisibility(View.GONE);
        }
        // Runs on every view creation; the cert check decides whether the image appears now or
        // only after a network reply.
        getCode();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats the cert check each time the page is shown, but only while attached, because
        // getCode reads preferences through getActivity().
        if (isVisibleToUser && getActivity() != null) {
            getCode();
        }
    }

    private void getCode() {
        // For this one stored phone value a fixed drawable replaces the generated code and no cert
        // is requested.
        if ("19900000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", getActivity()))) {
            if (codeIv != null) {
                codeIv.setImageResource(R.drawable.majian);
            }
        } else {
            //判断是否存在证书
            if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert" + wgtModel.getPosition(), getActivity()))) {
                // With no cert cached, nothing is drawn now; handlerForQRLockCert draws once its
                // reply stores a cert.
                DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid" + wgtModel.getPosition(), getActivity()), handlerForQRLockCert);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // The stored cert has the form start-end-isUsed, as written by either handler, and
                // the first two fields are parsed as epoch milliseconds. For example,
                // "1000-5000-1" counts as valid only while the current time is after 1000 ms and
                // before 5000 ms.
                String[] certStr = SharedPreferencesUtils.getSharedPreferences("cert" + wgtModel.getPosition(), getActivity()).split("-");
                if (new Date(Long.parseLong(certStr[0])).before(new Date())
                        && new Date(Long.parseLong(certStr[1])).after(new Date())) {//代表证书有效，生成二维码并保存
                    // Inside the window the code is drawn at once from the cache. A refresh
                    // request follows to renew the stored window, and its reply goes to
                    // handlerForUpdateLockCert, which never touches the image.
                    bit = wgtModel.getQrcodeStr();
                    try {
                        // 500 is the pixel size passed to the QR generator; the bitmap is also
                        // saved through OtherHelper.
                        Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                        codeIv.setImageBitmap(bmp);
                        OtherHelper.saveBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //更新下证书
                    DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid" + wgtModel.getPosition(), getActivity()), handlerForUpdateLockCert);
                } else {//证书过期，重新获取证书，并提示网络不给力
                    // The fresh cert goes to handlerForQRLockCert, which stores it and draws the
                    // code on this reply.
                    if (codeIv != null) {
                        codeIv.setImageBitmap(null);
                    }
                    DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid" + wgtModel.getPosition(), getActivity()), handlerForQRLockCert);
                    // The toast shows as soon as the request is sent, before any reply arrives.
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", getActivity());
                }
            }
        }

    }

    /**
     * 二维码证书
     */
    private Handler handlerForQRLockCert = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // what carries the outcome: 0 is a Cert reply, 1 an error whose obj text is toasted,
            // and 2 a network failure.
            if (msg.what == 0) {
                Cert cert = (Cert) msg.obj;
                // Such a cert is not stored and isValid is left unchanged, so any older cached
                // cert stays in place.
                if (cert.getIsUsed() == 0) { //isUsed为0时按网络异常处理
                    if (codeIv != null) {
                        codeIv.setImageBitmap(null);
                    }
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", getActivity());
                } else {
                    // Joined with '-' so getCode can split it back into start, end and isUsed.
                    String certStr = cert.getStartTime() + "-" + cert.getEndTime() + "-" + cert.getIsUsed();
                    SharedPreferencesUtils.setSharedPreferences("cert" + wgtModel.getPosition(), certStr, getActivity());
                    // The code is drawn while isValid is true, or when a failure has cleared it.
                    // Either way the flag is reset, so the next success draws.
                    if (isValid || codeIv.getDrawable() == null) {
                        bit = wgtModel.getQrcodeStr();
                        try {
                            Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                            codeIv.setImageBitmap(bmp);
                            OtherHelper.saveBitmap(bmp);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                    isValid = true;
                }
            } else if (1 == msg.what) {
                // Only the first failure in a row clears the image; while isValid stays false,
                // later failures just toast.
                if (isValid) {//二维码仍有效时，将其置为无效并清除
                    isValid = false;
                    if (codeIv != null) {
                        codeIv.setImageDrawable(null);
                    }
                }
                ToastWidget.newToast(msg.obj.toString(), getActivity());
            } else if (2 == msg.what && getActivity() != null) {
                // Uses the same once-only clearing as what 1. Its first toast appears only on that
                // first failure, while the net_error string is toasted on every failure. The whole
                // branch is skipped when the fragment is detached, since the toasts need
                // getActivity().
                if (isValid) {
                    isValid = false;
                    if (codeIv != null) {
                        codeIv.setImageDrawable(null);
                    }
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", getActivity());
                }
                ToastWidget.newToast(getActivity().getResources().getString(R.string.net_error), getActivity());
            }

        }
    };

    /**
     * 更新二维码证书
     */
    private Handler handlerForUpdateLockCert = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only successes are acted on: the cert is stored whatever its isUsed value, so the
            // next getCode sees the new window. Errors leave the shown code and isValid untouched.
            if (msg.what == 0) {
                Cert cert = (Cert) msg.obj;
                String certStr = cert.getStartTime() + "-" + cert.getEndTime() + "-" + cert.getIsUsed();
                // The reply can arrive after the fragment detaches; the cert is then dropped,
                // because storing it needs a Context.
                if (getActivity() != null) {
                    SharedPreferencesUtils.setSharedPreferences("cert" + wgtModel.getPosition(), certStr, getActivity());
                }

            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    /**
     * 设置lockcode的尺寸
     */
    private void setCodeSize() {
        int screenWidth = CommonUtils.getScreenWidth(getActivity());
        int margin = (int) getResources().getDimension(R.dimen.dp_20);
        int marginTop = (int) getResources().getDimension(R.dimen.dp_40);
        int outsize = (int) getResources().getDimension(R.dimen.dp_70);
        int submargin = (int) getResources().getDimension(R.dimen.dp_5);

        // Both branches apply the same sizes: the code image is a square half the screen width,
        // and its frame is that plus dp_70. For example, at 1080 wide the image is 540 by 540.
        // Widths under 480 match neither branch and keep the inflated layout's sizes.
        if (screenWidth >= 720) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2 + outsize, screenWidth / 2 + outsize);
            params.topMargin = margin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = (marginTop);
            codeRl.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params1.topMargin = (margin);
            codeIv.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // commTv sits under the image and addrTv under commTv, so these rules depend on the
            // view ids from the inflated layout.
            params2.addRule(RelativeLayout.BELOW, codeIv.getId());
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params2.topMargin = (submargin);
            commTv.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.BELOW, commTv.getId());
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params3.topMargin = (submargin);
            addrTv.setLayoutParams(params3);
        } else if (screenWidth < 720 && screenWidth >= 480) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2 + outsize, screenWidth / 2 + outsize);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = marginTop;
            codeRl.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params1.topMargin = margin;
            codeIv.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, codeIv.getId());
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params2.topMargin = (submargin);
            commTv.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.BELOW, commTv.getId());
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params3.topMargin = (submargin);
            addrTv.setLayoutParams(params3);
        }

    }

}
