/*
 * Runs the screen that shares one promotion or community post through WeChat chat, WeChat Moments
 * or SMS, with everything shown built from the launching Intent's extras. onCreate registers the
 * WeChat API, wires the share buttons and asks DataUtils.qrLockShare for share text, which comes
 * back through handlerForGetVerifyCode into the data field. WeChat taps go through
 * ShareUtils.share with myHandler, whose cases 3 and 4 build ShareSDK parameters for chat and
 * Moments. The SMS tap builds its own text into data and opens the messaging app. Each builder
 * branches on the "type" extra: "5", "6" and "7" get promotion wording, "8" gets community
 * wording, and anything else, including a missing extra, gets the default.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.ShareUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendCode2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Only sendCodeRl, weixinRl, duanxinRl and weixinFrRl are looked up and given listeners in
     * onCreate; tengxunRl and xinlangRl stay null.
     */
    private RelativeLayout weixinRl, weixinFrRl, duanxinRl, sendCodeRl, tengxunRl, xinlangRl;
    /**
     * WeChat API handle created and registered in onCreate; onClick checks it for an installed
     * client and wechatshare1 sends requests through it.
     */
    private IWXAPI api;
    private CustomDialog3 wxnotinstallDialog;
    /**
     * Share text that starts empty, is filled by the qrLockShare reply, and is overwritten
     * whenever the SMS option is tapped.
     */
    private String data = "";
    private ProgressDialog progressDialog;
    private ImageFetcher imageFetcher;

    @SuppressLint("HandlerLeak")
    private Handler handlerForGetVerifyCode = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                data = (String) msg.obj;
            } else if (1 == msg.what) {
            } else {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code2);

        api = WXAPIFactory.createWXAPI(SendCode2Activity.this, Constants.WX_APP_ID);
        api.registerApp(Constants.WX_APP_ID);

        sendCodeRl = (RelativeLayout) findViewById(R.id.rl_send_cancel);
        sendCodeRl.setOnClickListener(this);

        weixinRl = (RelativeLayout) findViewById(R.id.rl_weixin);
        weixinRl.setOnClickListener(this);

        duanxinRl = (RelativeLayout) findViewById(R.id.rl_duanxin);
        duanxinRl.setOnClickListener(this);

        weixinFrRl = (RelativeLayout) findViewById(R.id.rl_pengyou);
        weixinFrRl.setOnClickListener(this);

        // Indeterminate, cancelable spinner with empty title and message, kept open until
        // handlerForGetVerifyCode gets a reply.
        progressDialog = ProgressDialog.show(this, "", "", true, true);
        // The request sends the stored "authToken" preference and hands this activity's handler
        // over so the reply arrives there.
        DataUtils
                .qrLockShare(
                        SharedPreferencesUtils.getSharedPreferences(
                                "authToken", this),
                        handlerForGetVerifyCode, SendCode2Activity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; held-key repeats (repeat count above 0)
        // do nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        // Every back event returns true, repeats included, so the superclass never sees it; other
        // keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Platform tWeibo = null;
            switch (msg.what) {
                // Listener onError posts what 0 here, so a failed share ends in this empty case
                // with no user message.
                case 0: {
                    break;
                }
                case 3: {
                    Wechat.ShareParams tp = new Wechat.ShareParams();
                    // The same share type is set for both chat and Moments.
                    tp.shareType = 4;
                    // The "type" extra picks the wording. For example, type "6" with price 9.9,
                    // costprice 30 and name X gives a text of the fixed prefix, "9.9", the
                    // original-price wording, "30", the unit wording, "X" and the ending "啦~".
                    if ("5".equals(getIntent().getStringExtra("type"))) {//关于好友分享，各中类型的判断
                        tp.text = "开门有礼 免费领取" + getIntent().getStringExtra("name") + "啦~";
                        tp.title = "芝麻开门";
                        tp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("6".equals(getIntent().getStringExtra("type"))) {
                        tp.text = "开门有礼" + getIntent().getStringExtra("price") + "元抢购原价" + getIntent().getStringExtra("costprice") + "元的" + getIntent().getStringExtra("name") + "啦~";
                        tp.title = "开门有礼";
                        tp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("7".equals(getIntent().getStringExtra("type"))) {
                        tp.title = "开门有礼";
                        tp.text = "开门有礼" + getIntent().getStringExtra("scoreprice") + "积分兑换" + getIntent().getStringExtra("name") + "啦~";
                        tp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("8".equals(getIntent().getStringExtra("type"))) {
                        tp.text = getIntent().getStringExtra("content");
                        tp.title = "分享" + getIntent().getStringExtra("name") + "的社区生活";
                        // Only type "8" links to the community share URL; every other branch
                        // appends uuid to the promotion share URL.
                        tp.url = Constants.HTTP_COMM_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else {
                        tp.text = getIntent().getStringExtra("name");
                        tp.title = "芝麻开门";
                        tp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    }
                    // Both targets attach the file named by the "imagePath" extra.
                    tp.imagePath = getIntent().getStringExtra("imagePath");
                    // The Wechat platform handles sharing to a single chat, and the listener has
                    // to be set before share is called so the callbacks reach it.
                    tWeibo = ShareSDK.getPlatform(SendCode2Activity.this, "Wechat");//获得微信操作实例
                    tWeibo.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform arg0, int arg1,
                                               HashMap<String, Object> arg2) {
                            // Success shows a toast; cancel does nothing.
                            ToastWidget.newToast("分享成功", SendCode2Activity.this);
                        }

                        @Override
                        public void onError(Platform arg0, int arg1,
                                            Throwable arg2) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = 0;
                            myHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                        }
                    });
                    tWeibo.share(tp);
                    break;
                }
                case 4: {
                    // Mirrors case 3, but Moments lays the wording out the other way round: the
                    // promotional sentence goes in title and a short fixed phrase in text.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.shareType = 4;
                    if ("5".equals(getIntent().getStringExtra("type"))) {
                        sp.title = "开门有礼  免费领取" + getIntent().getStringExtra("name") + "啦~";
                        sp.text = "开门有礼";
                        sp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("6".equals(getIntent().getStringExtra("type"))) {
                        sp.title = "开门有礼 " + getIntent().getStringExtra("price") + "元抢购原价" + getIntent().getStringExtra("costprice") + "元的" + getIntent().getStringExtra("name") + "啦~";
                        sp.text = "开门有礼";
                        sp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("7".equals(getIntent().getStringExtra("type"))) {
                        sp.title = "开门有礼，" + getIntent().getStringExtra("scoreprice") + "积分兑换" + getIntent().getStringExtra("name") + "啦~";
                        sp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                        sp.text = "开门有礼";
                        sp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else if ("8".equals(getIntent().getStringExtra("type"))) {
                        sp.title = "分享" + getIntent().getStringExtra("name") + "的社区生活";
                        sp.text = getIntent().getStringExtra("content");
                        sp.url = Constants.HTTP_COMM_SHARE_URL + getIntent().getStringExtra("uuid");
                    } else {
                        sp.title = getIntent().getStringExtra("name");
                        sp.text = "芝麻开门";
                        sp.url = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                    }
                    sp.imagePath = getIntent().getStringExtra("imagePath");
                    // The WechatMoments platform sends the post to the user's Moments feed instead
                    // of a chat.
                    tWeibo = ShareSDK.getPlatform(SendCode2Activity.this, "WechatMoments");
                    tWeibo.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform arg0, int arg1,
                                               HashMap<String, Object> arg2) {
                            ToastWidget.newToast("分享成功", SendCode2Activity.this);
                        }

                        @Override
                        public void onError(Platform arg0, int arg1,
                                            Throwable arg2) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = 0;
                            myHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                        }
                    });
                    // 执行图文分享
                    tWeibo.share(sp);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both WeChat options first check for an installed client and fall back to the download
        // dialog; the SMS option does not depend on WeChat.
        switch (v.getId()) {
            case R.id.rl_send_cancel:
                finish();
                break;
            case R.id.rl_weixin:
                // ShareUtils.share gets code 4 for chat and 5 for Moments along with myHandler and
                // api.
                if (api.isWXAppInstalled()) {
                    // WIFI_UNION_MTA
                    ShareUtils.share(this, 4, "Content1", "Content",
                            null, null, null, myHandler, api);
                    // The tracking event is recorded only after ShareUtils.share returns.
                    sendTrackerEvent(MTA.MTAEvent_GIFT_HY);
                } else {
                    wxnotinstallDialog();
                }
                break;
            case R.id.rl_duanxin: {
                // A bare "smsto" URI names no recipient, so the user picks one in the messaging
                // app; the text goes in through the "sms_body" extra.
                Uri uri = Uri.parse("smsto://");
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                // Every branch rebuilds data from extras and drops any text from the qrLockShare
                // reply. Types other than "8" add shop name, address, phone, share link and a
                // download note; type "8" has only the community link and note.
                if ("5".equals(getIntent().getStringExtra("type"))) {//短信分享，各种类型的判断
                    data = "开门有礼，免费领取" + getIntent().getStringExtra("name") + "啦~源自"
                            + getIntent().getStringExtra("shopname") + "，地址："
                            + getIntent().getStringExtra("shopadd") + "，电话："
                            + getIntent().getStringExtra("shoptel") + "。网页链接："
                            + Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid") + "（来自芝麻开门，手机客户端下载请戳：http://www.download.example/）";
                } else if ("6".equals(getIntent().getStringExtra("type"))) {
                    // Type "6" is the only promotion wording with no leading fixed phrase; it
                    // starts straight from the price extra.
                    data = getIntent().getStringExtra("price") + "元抢购原价"
                            + getIntent().getStringExtra("costprice") + "元的"
                            + getIntent().getStringExtra("name") + "啦~源自"
                            + getIntent().getStringExtra("shopname") + "，地址："
                            + getIntent().getStringExtra("shopadd") + "，电话："
                            + getIntent().getStringExtra("shoptel") + "。网页链接："
                            + Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid")
                            + "。（来自芝麻开门，手机客户端下载请戳：http://www.download.example/）";
                } else if ("7".equals(getIntent().getStringExtra("type"))) {
                    data = "开门有礼，" + getIntent().getStringExtra("scoreprice") + "积分兑换"
                            + getIntent().getStringExtra("name") + "啦~~源自"
                            + getIntent().getStringExtra("shopname") + "，地址："
                            + getIntent().getStringExtra("shopadd") + "，电话："
                            + getIntent().getStringExtra("shoptel") + "。网页链接："
                            + Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid")
                            + "（来自芝麻开门，手机客户端下载请戳：http://www.download.example/）";
                } else if ("8".equals(getIntent().getStringExtra("type"))) {
                    data = "分享一个有意思的社区生活给你，网页链接："
                            + Constants.HTTP_COMM_SHARE_URL + getIntent().getStringExtra("uuid")
                            + "。（来自芝麻开门，手机客户端下载请戳：http://www.download.example/）";
                } else {
                    data = "开门有礼，" + getIntent().getStringExtra("name") + "源自"
                            + getIntent().getStringExtra("shopname") + "，地址："
                            + getIntent().getStringExtra("shopadd") + "，电话："
                            + getIntent().getStringExtra("shoptel") + "。网页链接："
                            + Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid")
                            + "（来自芝麻开门，手机客户端下载请戳：http://www.download.example/）";
                }
                // The event is logged before startActivity, so it is counted even when no app
                // accepts the SENDTO intent.
                sendIntent.putExtra("sms_body", data);
                sendTrackerEvent(MTA.MTAEvent_GIFT_DuanXin);
                startActivity(sendIntent);
            }
            break;
            case R.id.rl_pengyou:
                if (api.isWXAppInstalled()) {
                    // WIFI_UNION_MTA
                    ShareUtils.share(this, 5, "Content1", "Content",
                            null, null, null, myHandler, api);
                    sendTrackerEvent(MTA.MTAEvent_GIFT_PYQ);
                } else {
                    wxnotinstallDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes a new CustomDialog3 on every call and replaces the field, so the button listeners
     * dismiss the newest dialog. The int argument 2 is passed through as it is.
     */
    private void wxnotinstallDialog() {
        wxnotinstallDialog = new CustomDialog3(this, 2);

        wxnotinstallDialog.setTipMsg("您还未安装微信客户端，无法分享");
        wxnotinstallDialog.setOKText("去下载");
        wxnotinstallDialog.setCancleText("取消");
        // The OK button opens the WeChat download page in whatever app handles ACTION_VIEW, then
        // closes the dialog; cancel only closes it.
        wxnotinstallDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开微信下载页
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://weixin.qq.com/d"));
                startActivity(intent);
                wxnotinstallDialog.dismiss();
            }


        });

        wxnotinstallDialog.setCancelBtnListener(new View.OnClickListener() {

            public void onClick(View v) {
                wxnotinstallDialog.dismiss();
            }
        });

        wxnotinstallDialog.show();
    }

    /**
     * 提取字符串中的http链接，每个链接一行
     */

    private String getHttpUrl(String content) {
        Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=]+");
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        // Each match is appended with CRLF; trim then removes the final CRLF, so matches A and B
        // give "A\r\nB". No match gives an empty string.
        while (matcher.find()) {
            sb.append(matcher.group());
            sb.append("\r\n");
        }
        return sb.toString().trim();
    }

    /**
     * 微信分享(网页)
     *
     * @param type      ，3或4，决定标题和描述
     * @param sharetype ，0表示会话，其他表示朋友圈
     */
    private void wechatshare1(int type, int sharetype) {
        // 初始化一个 WXWebpageObject 对象
        WXWebpageObject webpage = new WXWebpageObject();
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Cases 3 and 4 differ only in type "7", whose title and description wording change. Any
        // other type value leaves title, description and webpageUrl unset.
        switch (type) {
            case 3: {
                if ("5".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "免费领取" + getIntent().getStringExtra("name") + "啦~";
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("6".equals(getIntent().getStringExtra("type"))) {
                    msg.title = getIntent().getStringExtra("price") + "元抢购原价" + getIntent().getStringExtra("costprice") + "元的" + getIntent().getStringExtra("name") + "啦~";
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("7".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "开门有礼";
                    msg.description = "开门有礼" + getIntent().getStringExtra("scoreprice") + "积分兑换" + getIntent().getStringExtra("name") + "啦~";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("8".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "分享" + getIntent().getStringExtra("name") + "的社区生活";
                    msg.description = getIntent().getStringExtra("content");
                    webpage.webpageUrl = Constants.HTTP_COMM_SHARE_URL + getIntent().getStringExtra("uuid");
                } else {
                    msg.title = getIntent().getStringExtra("name");
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                }
                break;

            }
            case 4: {
                if ("5".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "免费领取" + getIntent().getStringExtra("name") + "啦~";
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("6".equals(getIntent().getStringExtra("type"))) {
                    msg.title = getIntent().getStringExtra("price") + "元抢购原价" + getIntent().getStringExtra("costprice") + "元的" + getIntent().getStringExtra("name") + "啦~";
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("7".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "芝麻开门";
                    msg.description = "开门有礼，" + getIntent().getStringExtra("scoreprice") + "积分兑换" + getIntent().getStringExtra("name") + "啦~";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                } else if ("8".equals(getIntent().getStringExtra("type"))) {
                    msg.title = "分享" + getIntent().getStringExtra("name") + "的社区生活";
                    msg.description = getIntent().getStringExtra("content");
                    webpage.webpageUrl = Constants.HTTP_COMM_SHARE_URL + getIntent().getStringExtra("uuid");
                } else {
                    msg.title = getIntent().getStringExtra("name");
                    msg.description = "芝麻开门";
                    webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL + getIntent().getStringExtra("uuid");
                }
                break;
            }
        }
        String path = getIntent().getStringExtra("imagePath");
        Bitmap thumb = null;
        // An empty or missing "imagePath" extra falls back to the launcher icon resource.
        if (TextUtils.isEmpty(path)) {
            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which keeps the thumbnail
            // decode small.
            option.inPreferredConfig = Bitmap.Config.ARGB_4444;//读取的颜色模式

            // The sample size is worked out from option.outWidth and option.outHeight, as they
            // stand on this Options object, before decodeFile runs.
            option.inSampleSize = calculateInSampleSize(option, 200, 200);
            thumb = BitmapFactory.decodeFile(path, option);
            // decodeFile returns null for a missing or unreadable file; only a bitmap decoded from
            // the file is passed to setThumbImage.
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            } else {
                msg.setThumbImage(thumb);
            }
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, is the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // sharetype 0 goes to a WeChat chat session; any other value goes to the Moments timeline.
        req.scene = sharetype == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Returns the largest power of two that still leaves both halved dimensions above the
     * requested size. For example, 1000x800 with 200x200: the halves are 500 and 400; at 1 both
     * exceed 200, so it becomes 2; at 2 height gives 200, which is not above 200, so it stops at
     * 2. Images already within bounds, or with zero dimensions, return 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqheight) {

        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqheight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // The loop needs both halved dimensions above the request to double again, so the
            // decoded image stays at least the requested size on both sides.
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqheight) {
                inSampleSize = inSampleSize * 2;
            }

        }
        return inSampleSize;
    }
}
