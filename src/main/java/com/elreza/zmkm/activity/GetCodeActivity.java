/*
 * Shows a door-opening QR code that is drawn from the current user and guarded by a locally cached
 * certificate, and lets the user send the share text or link by SMS or WeChat. onCreate and the
 * refresh tap both read the cached certificate for the selected entry: a missing one triggers a
 * qrlockCert request, and a cached one is checked against the clock before drawing.
 * handlerForQRLockCert stores each server reply back into shared preferences and sets isValid,
 * which the SMS and WeChat buttons check before sending. The share text arrives separately through
 * handlerForGetVerifyCode into data. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, slides in a gift tip whose text comes from a Portal extra.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.WriterException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Cert;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码页；
 * 开门二维码的使用
 */
@SuppressLint("NewApi")
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private RelativeLayout headRl;
    private TextView titleTxt;
    private RelativeLayout codeRl;
    private ImageView codeIv;
    private TextView codeHint2Tv;
    private TextView sendchatTv;
    private TextView sendmsmTv;

    /**
     * Gate for the SMS and WeChat buttons; it starts true, is cleared when the certificate is out
     * of its window or a request fails, and is set again only after a reply whose isUsed is not 0.
     */
    private boolean isValid = true;
    private ZMKMApplication zMKMApplication;
    /**
     * Share text from the qrLockShare reply; it stays empty until that reply arrives, so
     * wechatShare refuses to send and SMS sends an empty body before then.
     */
    private String data = "";
    /**
     * Never reset, so each gift broadcast appends to the text already built after the initial
     * prefix.
     */
    private StringBuffer mShareContent = new StringBuffer("【开门有礼】");

    private LinearLayout mTipLayout;
    private TextView mTipTxt;
    /**
     * Handles the qrlockCert reply: what 0 carries a Cert, what 1 a server message in obj, and
     * what 2 a network failure. Every reply first dismisses the progress dialog if shown.
     */
    private Handler handlerForQRLockCert = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                Cert cert = (Cert) msg.obj;
                // A Cert with isUsed 0 is still cached, but it marks the code invalid and shows
                // the network toast without redrawing.
                if (cert.getIsUsed() == 0) {
                    isValid = false;
                    // Cached as start-end-isUsed joined by hyphens; onCreate and the refresh
                    // branch split on "-" and parse the first two parts as epoch milliseconds, for
                    // example "1000-5000-1" gives a window from 1000 to 5000 ms.
                    String certStr = cert.getStartTime() + "-" + cert.getEndTime() + "-" + cert.getIsUsed();
                    // The key is "cert" plus the stored "sel" value, so each selected entry keeps
                    // its own certificate.
                    SharedPreferencesUtils.setSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), certStr, GetCodeActivity.this);
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
                } else {
                    String certStr = cert.getStartTime() + "-" + cert.getEndTime() + "-" + cert.getIsUsed();
                    SharedPreferencesUtils.setSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), certStr, GetCodeActivity.this);
                    // Redraws only if the code was valid before or nothing is shown, so a code
                    // drawn from a cached certificate is not replaced; the image here is generated
                    // at 150.
                    if (isValid || codeIv.getDrawable() == null) {
                        bit = CommonUtils.getQRCodeString(zMKMApplication.user, GetCodeActivity.this);
                        Bitmap bmp;
                        try {
                            bmp = OtherHelper.createQRCode(bit, 150);
                            codeIv.setImageBitmap(bmp);
                            OtherHelper.saveBitmap(bmp);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                    isValid = true;
                    // Points are requested with code "5" for the stored uid only on a usable
                    // certificate; the result toast comes through handlerForJf.
                    DataUtils.addJfvalue("5", SharedPreferencesUtils.getSharedPreferences("uid", GetCodeActivity.this), handlerForJf);
                }
            } else if (1 == msg.what) {
                if (isValid) {
                    isValid = false;
                }
                ToastWidget.newToast(msg.obj.toString(), GetCodeActivity.this);
            } else if (2 == msg.what) {
                if (isValid) {
                    isValid = false;
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
                }
                ToastWidget.newToast(getResources().getString(R.string.net_error), GetCodeActivity.this);
            }
        }
    };

    /**
     * Last string encoded into the QR code; rewritten on every redraw from the current user.
     */
    private String bit;
    /**
     * WeChat API registered with the app id in onCreate; wechatShare and the install check depend
     * on that registration.
     */
    private IWXAPI api;
    private ProgressDialog progressDialog;

    /**
     * Same reply codes as handlerForQRLockCert, but what 0 just redraws the code at 500 without
     * touching the cached certificate or isValid.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerFor2QRLock = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                bit = CommonUtils.getQRCodeString(zMKMApplication.user, GetCodeActivity.this);
                Bitmap bmp;
                try {
                    bmp = OtherHelper.createQRCode(bit, 500);
                    codeIv.setImageBitmap(bmp);
                    OtherHelper.saveBitmap(bmp);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), GetCodeActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), GetCodeActivity.this);
            }
        }

    };
    /**
     * Only what 0 has an effect, showing the message in obj; other replies are ignored.
     */
    private Handler handlerForJf = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                ToastWidget.newToast((String) msg.obj, GetCodeActivity.this);
            } else if (1 == msg.what) {
            } else {
            }
        }

    };

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    CustomDialog3 cs;

    /**
     * Registers the receiver before inflating the layout, then wires views and sizes the code
     * area, chooses how to show the code, stores the door code, requests the share text, logs the
     * page event and raises screen brightness.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentfilter = new IntentFilter(
                "bottom_circle_exchange_animation");
        intentfilter.addAction("com.elreza.zmkm.noticeicon.show");
        registerReceiver(mReceiver, intentfilter, Constants.BROADCAST_PERMISSION, null);
        setContentView(R.layout.activity_get_code);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        zMKMApplication = (ZMKMApplication) this.getApplication();
        backIv = (ImageView) findViewById(R.id.iv_left);
        backIv.setVisibility(View.VISIBLE);
        backIv.setBackgroundResource(R.drawable.getcode_title_close_img);
        backIv.setOnClickListener(this);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(getResources().getColor(R.color.gray3));
        titleTxt = (TextView) headRl.findViewById(R.id.tv_middle);
        titleTxt.setText(getResources().getString(R.string.getcodeactivity_title));
        titleTxt.setTextColor(getResources().getColor(R.color.gray1));
        titleTxt.setVisibility(View.VISIBLE);
        mTipLayout = (LinearLayout) findViewById(R.id.activity_getcode_tips_layout);
        mTipTxt = (TextView) findViewById(R.id.activity_getcode_tips_txt);
        mTipLayout.setOnClickListener(this);
        mTipTxt.setOnClickListener(this);
        codeIv = (ImageView) findViewById(R.id.iv_code);
        codeRl = (RelativeLayout) findViewById(R.id.rl_code);
        setCodeSize();
        codeHint2Tv = (TextView) findViewById(R.id.tv_code_hint2);
        codeHint2Tv.setText(Html.fromHtml(getResources().getString(R.string.code_hint2)));
        codeHint2Tv.setOnClickListener(this);
        ImageView lineIv = (ImageView) findViewById(R.id.white_line);
        lineIv.setVisibility(8);
        sendchatTv = (TextView) findViewById(R.id.tv_send_wechat);
        sendmsmTv = (TextView) findViewById(R.id.tv_send_msm);
        sendchatTv.setOnClickListener(this);
        sendmsmTv.setOnClickListener(this);
        String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
        // For this fixed phone value a bundled drawable replaces the generated code and no
        // certificate request is made.
        if ("13900000000".equals(phone)) {
            codeIv.setImageResource(R.drawable.majian);
        } else {
            // No cached certificate: nothing is drawn until handlerForQRLockCert receives the
            // reply.
            if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", this), this))) {
                DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                        SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // Parsing assumes the start-end-isUsed layout written by handlerForQRLockCert; a
                // value in another shape throws here.
                String[] certStr = (SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", this), this)).split("-");
                String dateStart = sdf.format(new Date(Long.parseLong(certStr[0])));
                String dateEnd = sdf.format(new Date(Long.parseLong(certStr[1])));
                String dateNow = sdf.format(new Date());
                System.out.println(dateStart);
                System.out.println(dateEnd);
                System.out.println(dateNow);
                // Inside the window (start before now and end after now) the code is drawn at once
                // and the certificate is still refreshed in the background; outside it, the image
                // is cleared, isValid drops and the same request is sent.
                if (new Date(Long.parseLong(certStr[0])).before(new Date()) && new Date(Long.parseLong(certStr[1])).after(new Date())) {
                    System.out.println("--------right date--------");
                    bit = CommonUtils.getQRCodeString(zMKMApplication.user, GetCodeActivity.this);
                    Bitmap bmp;
                    try {
                        bmp = OtherHelper.createQRCode(bit, 500);
                        codeIv.setImageBitmap(bmp);
                        OtherHelper.saveBitmap(bmp);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                            SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
                } else {
                    isValid = false;
                    codeIv.setImageDrawable(null);
                    DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                            SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
                }
            }
        }
        // The doorCode preference is refreshed only when a user is present; the two format calls
        // above do not feed into it.
        if (zMKMApplication.user != null) {
            Date now = new Date();
            Date now_0 = new Date(now.getTime());
            Date now_10 = new Date(now.getTime() + (10 * 60 * 1000));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
            dateFormat.format(now_0);
            dateFormat.format(now_10);
            String codeDate = CommonUtils.getCodeDate(zMKMApplication.user, this);
            SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, GetCodeActivity.this);
        }
        // Fetches the share text; its reply fills data through handlerForGetVerifyCode.
        DataUtils.qrLockShare(SharedPreferencesUtils.getSharedPreferences("authToken", this), handlerForGetVerifyCode, this);

        sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRPage, "begin");

        // A brightness of 1f sets this window to full brightness so the code is easier to scan; it
        // applies only while this window is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);

    }

    /**
     * Routes taps: the tip opens the product page with the stored wifiId, the hint text refreshes
     * the code, the send buttons share, and the close icon leaves with the slide-down animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_getcode_tips_layout:
            case R.id.activity_getcode_tips_txt:
                String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", this);
                Intent intent = new Intent(this, ProductInfoActivity.class);
                intent.putExtra("wifiId", wifiId);
                startActivity(intent);
                break;
            // Refresh first clears the image, so it stays blank if no branch below draws a new
            // code.
            case R.id.tv_code_hint2:
                codeIv.setImageBitmap(null);
                sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRRefresh);
                String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
                if ("13900000000".equals(phone)) {
                    codeIv.setImageResource(R.drawable.majian);
                } else {
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", this), this))) {
                        DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                                SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
                    } else {
                        // With a user present, the code is redrawn at 500 before the window check;
                        // if the certificate is in its window, the code is drawn again at 150,
                        // which replaces it.
                        if (zMKMApplication.user != null) {
                            Date now = new Date();
                            Date now_0 = new Date(now.getTime());
                            Date now_10 = new Date(now.getTime() + (10 * 60 * 1000));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
                            dateFormat.format(now_0);
                            dateFormat.format(now_10);
                            String codeDate = CommonUtils.getCodeDate(zMKMApplication.user, this);
                            SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, GetCodeActivity.this);
                            bit = CommonUtils.getQRCodeString(zMKMApplication.user, GetCodeActivity.this);
                            Bitmap bmp;
                            try {
                                bmp = OtherHelper.createQRCode(bit, 500);
                                codeIv.setImageBitmap(bmp);
                                OtherHelper.saveBitmap(bmp);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }

                        }
                        // Same window test as in onCreate; out of window, the image drawn above is
                        // cleared and isValid drops until a good reply arrives.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        String[] certStr = (SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", this), this)).split("-");
                        String dateStart = sdf.format(new Date(Long.parseLong(certStr[0])));
                        String dateEnd = sdf.format(new Date(Long.parseLong(certStr[1])));
                        String dateNow = sdf.format(new Date());
                        System.out.println(dateStart);
                        System.out.println(dateEnd);
                        System.out.println(dateNow);
                        if (new Date(Long.parseLong(certStr[0])).before(new Date()) && new Date(Long.parseLong(certStr[1])).after(new Date())) {
                            System.out.println("--------right date--------");
                            bit = CommonUtils.getQRCodeString(zMKMApplication.user, GetCodeActivity.this);
                            Bitmap bmp;
                            try {
                                bmp = OtherHelper.createQRCode(bit, 150);
                                codeIv.setImageBitmap(bmp);
                                OtherHelper.saveBitmap(bmp);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                            DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                                    SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
                        } else {
                            isValid = false;
                            codeIv.setImageDrawable(null);
                            DataUtils.qrlockCert(SharedPreferencesUtils.getSharedPreferences("authToken", this), this,
                                    SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this), handlerForQRLockCert);
                            ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
                        }
                    }
                }


                break;
            case R.id.tv_send_msm:
                // Sending needs both a valid code and a network connection; either missing shows
                // the network toast and stops.
                if (!isValid || !OtherHelper.IsHaveInternet(this)) {
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
                    return;
                }
                sendTrackerEvent(MTA.MTAEvent_OPENDOOR_DuanXin);
                // SENDTO with an empty smsto address opens an SMS composer with no recipient and
                // the share text as body.
                Uri uri = Uri.parse("smsto://");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", data);
                startActivity(it);
                break;

            case R.id.tv_send_wechat:
                if (!isValid || !OtherHelper.IsHaveInternet(this)) {
                    ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
                    return;
                }
                // If WeChat is installed, the share goes to a chat; if not, a dialog offers the
                // download page.
                if (api.isWXAppInstalled()) {
                    wechatShare(0);
                    return;
                } else {
                    wxnotinstallDialog();
                }
                break;

            case R.id.iv_left:
                finish();
                overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
                break;
            default:
                break;
        }
    }

    /**
     * Back is consumed (true is returned) even for repeat events, but only the first press closes
     * the screen with the custom exit animation; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    //验证码
    private Handler handlerForGetVerifyCode = new Handler() {
        // what 0 stores the share text used by SMS and WeChat; what 1 is ignored; what 2 shows the
        // network toast.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                data = (String) msg.obj;
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
            }

        }
    };

    private String getHttpUrl(String str) {
        Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=]+");
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            sb.append(matcher.group());
            sb.append("\r\n");
        }
        return sb.toString().trim();
    }

    /**
     * Requires data to contain "http", then sends a webpage message whose link is the first one
     * found. flag 0 picks a chat session; any other value picks the timeline.
     */
    private void wechatShare(int flag) {
        if (!data.contains("http")) {
            ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getHttpUrl(data);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "芝麻开门";
        msg.description = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";
        // decodeFile returns null if the file is absent or unreadable, so the message may carry no
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/zmkm/code.png");
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Resizes only on screens at least 720 px wide; narrower screens keep the layout's own sizes.
     */
    private void setCodeSize() {
        int screenWidth = CommonUtils.getScreenWidth(this);
        int margin = (int) getResources().getDimension(R.dimen.dp_20);
        int marginTop = (int) getResources().getDimension(R.dimen.dp_40);
        int outsize = (int) getResources().getDimension(R.dimen.dp_60);
        // On a 1080 px screen the container side is 1080*2/5 = 432 plus dp_60, and the image side
        // is 1080/2 = 540.
        if (screenWidth >= 720) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    screenWidth * 2 / 5 + outsize, screenWidth * 2 / 5 + outsize);
            params.topMargin = margin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, headRl.getId());
            // This later assignment wins, so the container's top margin is dp_40, not dp_20.
            params.topMargin = marginTop;
            codeRl.setLayoutParams(params);

            // The image is centered in the container with a dp_20 margin on every side.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    screenWidth / 2, screenWidth / 2);
            params1.bottomMargin = margin;
            params1.topMargin = margin;
            params1.leftMargin = margin;
            params1.rightMargin = margin;
            params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            codeIv.setLayoutParams(params1);
        }
    }

    /**
     * Modal dialog built from CustomDialog3 with a type argument of 2; OK opens the WeChat
     * download page in a browser and closes, and cancel just closes.
     */
    public void wxnotinstallDialog() {
        cs = new CustomDialog3(this, 2);
        cs.setTipMsg("您还未安装微信客户端，无法分享");
        cs.setOKText("去下载");
        cs.setCancleText("取消");
        cs.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://weixin.qq.com/d"));
                startActivity(intent);
                cs.dismiss();
            }
        });
        cs.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cs.dismiss();
            }
        });
        cs.show();
    }

    /**
     * On what 3, logs the WeChat event and shares through ShareSDK's Wechat platform with the
     * fixed title, description, image path and the link taken from data; other values do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    sendTrackerEvent(MTA.MTAEvent_OPENDOOR_WeiXin);
                    // Splitting after "http" throws if data has no "http" in it.
                    data.split("http")[1].split("获得");
                    Wechat.ShareParams tp = new Wechat.ShareParams();
                    tp.shareType = 4;
                    tp.text = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";
                    tp.title = "芝麻开门";
                    tp.imagePath = Environment.getExternalStorageDirectory() + "/zmkm/" + "code.png";

                    tp.url = CommonUtils.getHttpUrl(data);

                    // The listener must be set before share() so that success shows a toast and an
                    // error posts back to this handler.
                    Platform tWeibo = ShareSDK.getPlatform(GetCodeActivity.this, "Wechat");
                    // 设置分享事件回调
                    tWeibo.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {
                            // 分享失败的回调
                            Message msg = myHandler.obtainMessage();
                            msg.what = 0;
                            myHandler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                            // 分享成功的回调
                            ToastWidget.newToast("分享成功", GetCodeActivity.this);

                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                            // 取消分享的回调

                        }
                    });
                    tWeibo.share(tp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the notice-icon action triggers the tip; the other registered action is received but
     * ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elreza.zmkm.noticeicon.show")) {
                // The Portal extra is passed on without a null check, so startAnimation needs it
                // present.
                Portal portal = (Portal) intent.getSerializableExtra("portal");
                startAnimation(portal);
            }
        }

    };

    /**
     * Builds the tip text from the gift type ("5", "6", "7" or another value) and slides the tip
     * bar into view.
     */
    private void startAnimation(Portal portal) {
        if ("5".equals(portal.getGiftType())) {
            // Titles are unescaped, then a literal backslash-n becomes backslash plus newline and
            // all backslashes are removed. A title holding literal a\nb ends as "a", a newline,
            // then "b".
            mShareContent.append("免费领取"
                    + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "啦，赶紧去看看吧~");
        } else if ("6".equals(portal.getGiftType())) {
            mShareContent.append(portal.getPrice() + "元抢购原价"
                    + portal.getCostPrice() + "元的"
                    + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "，赶紧去看看吧~");
        } else if ("7".equals(portal.getGiftType())) {
            mShareContent.append(portal.getScorePrice() + "积分兑换"
                    + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "，赶紧去看看吧~");
        } else {
            mShareContent.append("开门有好礼，赶紧去看看吧~");
        }
        mTipTxt.setText(mShareContent);
        mTipLayout.setVisibility(View.VISIBLE);

        // Starts one full own-height above its place and moves down to rest there over 600 ms,
        // accelerating; fillAfter keeps it at the end position.
        TranslateAnimation beginAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, -1.00f,
                Animation.RELATIVE_TO_SELF, 0.00f);
        beginAnimation.setDuration(600);
        beginAnimation.setFillAfter(true);
        AccelerateInterpolator aInter = new AccelerateInterpolator();
        beginAnimation.setInterpolator(aInter);
        mTipLayout.startAnimation(beginAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate; without it the receiver would still
        // point at this finished activity.
        unregisterReceiver(mReceiver);
    }

}
