/*
 * Shows the door-opening QR code for the selected address in a full-brightness window and ties it
 * to a certificate time window kept in shared preferences. onCreate reads the login token, the
 * selected index "sel" and the "cert"+sel entry. With no entry it asks the backend through
 * DataUtils.qrlockCert; otherwise it draws the code, checks the current time against the stored
 * start and end millis, and requests a fresh certificate either way. handlerForQRLockCert gets the
 * reply, stores it again under "cert"+sel, and uses the isValid flag it shares with onCreate to
 * decide whether to redraw. A touch outside codeRl closes the screen.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Cert;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The anonymous Handler fields below are inner classes that hold this activity, and this
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ZMKMWidgetActivity extends BaseActivity {
    /**
     * Shows the generated QR bitmap. It is emptied when the stored certificate window has passed,
     * and the cert handler checks for that empty state.
     */
    private ImageView codeIv;
    /**
     * The frame around the code. setCodeSize sizes it, and isOutOfBounds compares touches with its
     * edges.
     */
    private RelativeLayout codeRl;
    /**
     * Label under the code holding the "fmName"+sel value. It is hidden when that value is empty.
     */
    private TextView addrTv;
    private ZMKMApplication zMKMApplication;
    /**
     * Holds the last string returned by CommonUtils.getQRCodeString, which is then encoded into a
     * bitmap.
     */
    private String bit;
    /**
     * Starts true. It becomes false when the stored window has expired or the backend answers with
     * what 1 or 2, and true again once a new certificate is stored.
     */
    private boolean isValid = true;
    /**
     * Both handlers dismiss this dialog only when it is non-null and showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget);
        codeIv = (ImageView) findViewById(R.id.iv_code);
        codeRl = (RelativeLayout) findViewById(R.id.rl_code);
        addrTv = (TextView) findViewById(R.id.tv_addr);
        // Runs after the three views are found, because setCodeSize replaces their layout params.
        setCodeSize();
        zMKMApplication = (ZMKMApplication) getApplication();
        // All certificate and code work needs a non-empty "authToken". Without one, only a toast
        // is shown, but the brightness and tracker steps at the end still run.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
                "authToken", this))) {
            // This fixed phone value gets a bundled drawable instead of a generated code, and no
            // certificate is read or requested.
            if ("13800000000".equals(SharedPreferencesUtils
                    .getSharedPreferences("phone", this))) {
                codeIv.setImageResource(R.drawable.majian);
            } else {
                // The key is "cert" plus the selected index, so sel "1" reads "cert1"; each
                // address keeps its own entry.
                if (TextUtils.isEmpty(SharedPreferencesUtils
                        .getSharedPreferences(
                                "cert"
                                        + SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "sel",
                                                        this), this))) {// 本地没有证书，向后台请求
                    // Sends the token and the "fmUuid"+sel value. The reply reaches
                    // handlerForQRLockCert, which stores the certificate and draws the code, so
                    // the image stays empty until then.
                    DataUtils
                            .qrlockCert(
                                    SharedPreferencesUtils
                                            .getSharedPreferences(
                                                    "authToken",
                                                    this),
                                    this,
                                    SharedPreferencesUtils
                                            .getSharedPreferences(
                                                    "fmUuid"
                                                            + SharedPreferencesUtils
                                                                    .getSharedPreferences(
                                                                            "sel",
                                                                            this),
                                                    this), handlerForQRLockCert);
                } else {
                    // Falls back to the object saved under "my_user" and caches it on the
                    // application for later calls.
                    if (zMKMApplication.user == null) {
                        zMKMApplication.user = (User) OtherHelper.readObject(
                                this, "my_user");
                    }
                    if (zMKMApplication.user != null) {
                        final Date now_0 = new Date();
                        Date now_10 = new Date(now_0.getTime());
                        Date now_6 = new Date(now_0.getTime() + 10 * 60 * 1000);
                        SimpleDateFormat sdf0 = new SimpleDateFormat(
                                "yyMMddHHmmss");
                        sdf0.format(now_0);
                        sdf0.format(now_6);
                        String str = CommonUtils.getCodeDate(
                                zMKMApplication.user, this);
                        // The getCodeDate result is stored under "doorCode" before any code is
                        // drawn.
                        SharedPreferencesUtils.setSharedPreferences(
                                "doorCode", str, this);
                        // The code is drawn here before the certificate window is checked below;
                        // that check then either redraws it or clears it.
                        bit = CommonUtils.getQRCodeString(zMKMApplication.user,
                                ZMKMWidgetActivity.this);//获取二维码信息
                        try {
                            // Encodes bit at size 500. A WriterException is only logged, so the
                            // image keeps whatever it showed before.
                            Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                            codeIv.setImageBitmap(bmp);//生成二维码
                            OtherHelper.saveBitmap(bmp);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                    // The "hh" pattern is a 12-hour clock. These strings only go to System.out;
                    // the decision below uses the raw millis.
                    final SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                    // The stored value has the form "start-end-isUsed", written by the handler, so
                    // "1000-5000-1" splits into 1000 and 5000. A value without "-" makes
                    // timeStr[1] throw ArrayIndexOutOfBoundsException, and non-digits make
                    // parseLong throw NumberFormatException.
                    String[] timeStr = SharedPreferencesUtils
                            .getSharedPreferences(
                                    "cert"
                                            + SharedPreferencesUtils
                                                    .getSharedPreferences(
                                                            "sel",
                                                            ZMKMWidgetActivity.this),
                                    ZMKMWidgetActivity.this).split("-");
                    String dateStart = sdf.format(new Date(Long
                            .parseLong(timeStr[0])));
                    String dateEnd = sdf.format(new Date(Long
                            .parseLong(timeStr[1])));
                    String dateNow = sdf.format(new Date());
                    System.out.println(dateStart);
                    System.out.println(dateEnd);
                    System.out.println(dateNow);
                    // Both comparisons are strict. With start 1000 and end 5000, a current time of
                    // 3000 passes, while exactly 5000 or 1000 falls to the else branch.
                    if (new Date(Long.parseLong(timeStr[0])).before(new Date())
                            && new Date(Long.parseLong(timeStr[1]))
                                    .after(new Date())) {
                        //证书验证通过,才会生成二维码
                        System.out.println("--------right date--------");
                        // After drawing, a new certificate is still requested so the stored window
                        // gets renewed. isValid is still true here, so the handler draws the code
                        // once more when the reply comes.
                        bit = CommonUtils.getQRCodeString(zMKMApplication.user,
                                ZMKMWidgetActivity.this);
                        try {
                            Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                            codeIv.setImageBitmap(bmp);
                            OtherHelper.saveBitmap(bmp);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        DataUtils
                                .qrlockCert(
                                        SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "authToken",
                                                        this),
                                        this,
                                        SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "fmUuid"
                                                                + SharedPreferencesUtils
                                                                        .getSharedPreferences(
                                                                                "sel",
                                                                                this),
                                                        this), handlerForQRLockCert);
                    } else {
                        // The image is emptied so no code from the expired window stays on
                        // screen; the handler draws the code again once a new certificate arrives.
                        isValid = false;
                        codeIv.setImageDrawable(null);
                        DataUtils
                                .qrlockCert(
                                        SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "authToken",
                                                        this),
                                        this,
                                        SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "fmUuid"
                                                                + SharedPreferencesUtils
                                                                        .getSharedPreferences(
                                                                                "sel",
                                                                                this),
                                                        this), handlerForQRLockCert);
                        ToastWidget.newToast("网络不给力，请检查一下网络连接",
                                ZMKMWidgetActivity.this);
                    }
                }
            }
        } else {
            ToastWidget.newToast("您还没有登录", this);
        }

        // 将该app的亮度设置为最亮
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The brightness override applies only to this window while it is shown.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
        // Sends the widget-open tracker event through BaseActivity, whether or not the user is
        // logged in.
        sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget);
    }

    /**
     * Created on the main thread with no Looper argument, so messages run on the UI thread. what 0
     * carries a Cert, 1 an object whose text is toasted, and 2 means a network failure.
     */
    private Handler handlerForQRLockCert = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                Cert cert = (Cert) msg.obj;
                // An isUsed value of 0 is treated as a failed connection: nothing is stored and
                // the image is left as it was.
                if (cert.getIsUsed() == 0) {//网断了
                    ToastWidget.newToast("网络不给力，请检查一下网络连接",
                            ZMKMWidgetActivity.this);
                } else {
                    //后台取的时间撮 存在本地,落地
                    String timeStr = cert.getStartTime() + "-"
                            + cert.getEndTime() + "-" + cert.getIsUsed();
                    // Stores "start-end-isUsed" for onCreate to split later. For example, start
                    // 1000, end 5000 and isUsed 1 give "1000-5000-1" under "cert"+sel.
                    SharedPreferencesUtils
                            .setSharedPreferences(
                                    "cert"
                                            + SharedPreferencesUtils
                                                    .getSharedPreferences(
                                                            "sel",
                                                            ZMKMWidgetActivity.this),
                                    timeStr, ZMKMWidgetActivity.this);
                    // Redraws when the last state was valid, or when the expired branch of
                    // onCreate cleared the image. Otherwise the current image is kept.
                    if (isValid || codeIv.getDrawable() == null) {//网络通过
                        try {
                            bit = CommonUtils.getQRCodeString(
                                    zMKMApplication.user,
                                    ZMKMWidgetActivity.this);
                            Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                            codeIv.setImageBitmap(bmp);
                            OtherHelper.saveBitmap(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Once a certificate is stored, the next replies count as valid again.
                    isValid = true;
                }
            } else if (1 == msg.what) {
                if (isValid) {
                    isValid = false;
                }
                try {
                    // A null msg.obj makes toString throw, and the empty catch then swallows it,
                    // so no toast appears.
                    ToastWidget.newToast(msg.obj.toString(),
                            ZMKMWidgetActivity.this);
                } catch (Exception e) {
                }
            } else if (2 == msg.what) {
                // When isValid was still true, this shows two toasts, the fixed text and
                // net_error. When it was already false, only net_error is shown.
                if (isValid) {
                    isValid = false;
                    ToastWidget.newToast("网络不给力，请检查一下网络连接",
                            ZMKMWidgetActivity.this);
                }
                ToastWidget.newToast(getResources().getString(R.string.net_error), ZMKMWidgetActivity.this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press (ACTION_DOWN) outside codeRl closes the activity. Other events go to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event) ) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares raw screen coordinates with codeRl's left, top, right and bottom. All comparisons
     * are strict, so a point exactly on an edge counts as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        final int left = codeRl.getLeft();
        final int right = codeRl.getRight();
        final int top = codeRl.getTop();
        final int bottom = codeRl.getBottom();
        // For example, with left 100, right 600, top 200 and bottom 700, a touch at (350, 450)
        // returns false, while (50, 450) or (100, 450) returns true.
        return !(x > left && x < right && y > top && y < bottom);
    }

    /**
     * On what 0 it redraws the code from the application user. Unlike handlerForQRLockCert, it
     * neither stores a certificate nor touches isValid. A null msg.obj at what 1 would throw,
     * since nothing catches it.
     */
    private Handler handlerForQRLock = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                bit = CommonUtils.getQRCodeString(zMKMApplication.user,
                        ZMKMWidgetActivity.this);
                try {
                    Bitmap bmp = OtherHelper.createQRCode(bit, 500);
                    codeIv.setImageBitmap(bmp);
                    OtherHelper.saveBitmap(bmp);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(),
                        ZMKMWidgetActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), ZMKMWidgetActivity.this);
            }
        }
    };


    /**
     * Makes codeIv a centred square half the screen width, makes codeRl that size plus dp_60, and
     * puts addrTv below. For sw 1080, codeIv is 540 and codeRl is 540 plus dp_60. Both width
     * branches set the same values. Below 480, the layout XML values stay and addrTv keeps its XML
     * text.
     */
    private void setCodeSize() {
        int sw = CommonUtils.getScreenWidth(this);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int dpiy = (int) getResources().getDimension(R.dimen.dp_20);
        int dpiyL = (int) getResources().getDimension(R.dimen.dp_40);
        int dpiyX = (int) getResources().getDimension(R.dimen.dp_60);
        int dpiyS = (int) getResources().getDimension(R.dimen.dp_5);
        if (sw >= 720) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sw / 2 + dpiyX, sw / 2 + dpiyX);
            params.topMargin = dpiy;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // The second topMargin assignment wins, so the frame's top margin is dp_60.
            params.topMargin = dpiyX;
            codeRl.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(sw / 2, sw / 2);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            codeIv.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, codeIv.getId());
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params2.topMargin = dpiyS;
            addrTv.setLayoutParams(params2);
            // Reads the address name with the same "sel" index used for the certificate key.
            String addrStr = SharedPreferencesUtils.getSharedPreferences("fmName" + SharedPreferencesUtils.getSharedPreferences("sel", this), ZMKMWidgetActivity.this);
            if (!TextUtils.isEmpty(addrStr)) {
                addrTv.setText(addrStr);
            } else {
                addrTv.setVisibility(View.GONE);
            }
        } else if (sw < 720 && sw >= 480) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sw / 2 + dpiyX, sw / 2 + dpiyX);
            params.topMargin = dpiy;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.topMargin = dpiyX;
            codeRl.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(sw / 2, sw / 2);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            codeIv.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, codeIv.getId());
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params2.topMargin = dpiyS;
            addrTv.setLayoutParams(params2);
            String addrStr = SharedPreferencesUtils.getSharedPreferences("fmName" + SharedPreferencesUtils.getSharedPreferences("sel", this), ZMKMWidgetActivity.this);
            if (!TextUtils.isEmpty(addrStr)) {
                addrTv.setText(addrStr);
            } else {
                addrTv.setVisibility(View.GONE);
            }
        }
    }


}
