/*
 * Shows a swipeable pager of QR codes, one page per address of the logged-in user, with a row of
 * dots marking the current page. The chosen page is saved as "sel", the key ZMKMWidgetActivity
 * also reads. onCreate checks the token, raises brightness, builds one WidgetModel and one dot per
 * address in initData, and opens the pager at the saved index. On every stop, getGiftMsg calls
 * DataUtils.memberInit. Its reply may trigger DataUtils.adDetail, whose reply is turned into
 * notification text by tranformString and posted by sendNotifition; otherwise all notifications
 * are cancelled.
 */
package com.elreza.zmkm.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.WidgetQrlockFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.model.WidgetModel;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZMKMWidgetnewActivity extends FragmentActivity {
    /**
     * Filled by initData before the adapter is created, and handed to that adapter.
     */
    private ArrayList<WidgetModel> qrcodeList = new ArrayList<WidgetModel>();
    private ViewPager widgetViewpager;
    private WidgetQrlockFragmentAdapter mAdapter;
    private ZMKMApplication mApplication;
    public LinearLayout dotLayout;
    /**
     * Dot i matches address i and pager page i.
     */
    public List<View> dots = new ArrayList<View>();
    /**
     * Starts at -1. onCreate sets it to the saved index, and page changes update it. getGiftMsg
     * also uses it to build the "communityUuid"+pos key.
     */
    int pos = -1;
    /**
     * The dot focused last, which is set back to normal when another page is selected.
     */
    private int oldpos = 0;
    private ImageView closeImg;
    private NotificationManager notifyManager;
    /**
     * Body text of the notification; tranformString rebuilds it with the same prefix.
     */
    private StringBuffer mShareContent = new StringBuffer("【开门有礼】");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a token the activity finishes, and none of the views or the pager are set up.
        if (!isLogin()) {
            ToastWidget.newToast("您尚未登录芝麻开门,请登录后再试!", this);
            finish();
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(lp);
            notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            setContentView(R.layout.activity_widgetfragment);
            widgetViewpager = (ViewPager) findViewById(R.id.widget_pager);
            dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
            mApplication = (ZMKMApplication) getApplication();
            String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
            if (TextUtils.isEmpty(sel)) {
                pos = 0;
            } else {
                // Integer.parseInt throws NumberFormatException if "sel" holds anything other than
                // digits.
                pos = Integer.parseInt(sel);
            }
            // initData must run before the adapter is built, because the adapter takes qrcodeList
            // and initData marks the dot at pos.
            initData();
            mAdapter = new WidgetQrlockFragmentAdapter(getSupportFragmentManager(), this, qrcodeList);
            widgetViewpager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            widgetViewpager.setCurrentItem(pos);
            // ViewPager clamps the requested item to the page range, so pos is read back. A saved
            // "5" with three addresses gives page 2, which keeps dots.get(pos) in range.
            pos = widgetViewpager.getCurrentItem();
            // With no addresses there are no dots, so nothing is focused.
            if (!dots.isEmpty()) {
                dots.get(pos).setBackgroundResource(R.drawable.dot_focused);
            }
            oldpos = pos;
            widgetViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    dots.get(oldpos).setBackgroundResource(
                            R.drawable.dot_normal);
                    dots.get(position).setBackgroundResource(
                            R.drawable.dot_focused);

                    oldpos = position;
                    pos = position;
                    // Saving the index makes the next open of this screen, and the "cert"/"fmUuid"
                    // keys elsewhere, use the address now shown.
                    SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(position), ZMKMWidgetnewActivity.this);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            closeImg = (ImageView) findViewById(R.id.widget_close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void initData() {

        // Uses the application's user, or the object saved under "my_user". If both are null,
        // getAddresses throws NullPointerException.
        User user = mApplication.user;
        if (user == null) {
            user = (User) OtherHelper.readObject(this, "my_user");
        }
        //获取地址列表
        LinkedList<Address> addrList = user.getAddresses();
        for (int i = 0; i < addrList.size(); i++) {
            //循环遍历地址列表
            WidgetModel wgtModel = new WidgetModel();
            //楼栋  单元 号
            String cmname = addrList.get(i).getSegmentName() + addrList.get(i).getBuildingName() + addrList.get(i).getUnitName() + addrList.get(i).getRoomName();
            String address = addrList.get(i).getCommunityName();//获取小区名
            wgtModel.setCommName(address);//设置小区名字
            wgtModel.setDoorName(cmname);//设置门牌名
            wgtModel.setPosition(i);//遍历数字
            wgtModel.setAliasName(addrList.get(i).getAlias());
            // Each page gets its own code string, built by CommonUtils.getQRCodeString from the
            // address index i.
            wgtModel.setQrcodeStr(CommonUtils.getQRCodeString(user, ZMKMWidgetnewActivity.this, i));
            qrcodeList.add(wgtModel);
            View dotView = new View(this);
            // Each dot is a dp_8 square with dp_2 on each side. The size is truncated by the cast,
            // while getDimensionPixelSize rounds the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources()
                    .getDimension(R.dimen.dp_8),
                    (int) getResources().getDimension(R.dimen.dp_8));
            params.leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.dp_2);
            params.rightMargin = getResources().getDimensionPixelSize(
                    R.dimen.dp_2);
            // At this point pos is the raw saved index, before the pager clamps it; onCreate
            // focuses the clamped dot again afterwards.
            if (i == pos) {
                dotView.setBackgroundResource(R.drawable.dot_focused);// 选中当前页
            } else {
                dotView.setBackgroundResource(R.drawable.dot_normal);
            }
            dotLayout.addView(dotView, params);
            dots.add(dotView);
            dotLayout.postInvalidate();
        }

    }

    private boolean isLogin() {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        // Being logged in means only that "authToken" is non-empty.
        return !TextUtils.isEmpty(authtoken);
    }

    private void sendNotifition() {
        Intent notifyIntent = new Intent(this, ProductInfoActivity.class);
        // The notification opens ProductInfoActivity with the wifiId last stored by
        // handlerForMemberInit.
        notifyIntent.putExtra("wifiId", wifiId);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle("开门有礼");
        mBuilder.setContentText(mShareContent.toString());
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0, so the extra
        // always holds the latest wifiId.
        PendingIntent pi = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        Notification notification = mBuilder.build();
        // Uses a fixed notification id, so each post replaces the previous gift notification
        // instead of adding another.
        notifyManager.notify(10086, notification);
    }

    private String uId;
    private String wifiId;

    /**
     * On what 0 with a user, it stores "wifiId" and "uid". When both are non-empty it asks for ad
     * details; otherwise it cancels every notification from this app. Replies with what 1 or
     * anything else do nothing.
     */
    private Handler handlerForMemberInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                User user = (User) msg.obj;
                if (user != null) {
                    uId = user.getUid();
                    wifiId = user.getWifiId();
                    SharedPreferencesUtils.setSharedPreferences(
                            "wifiId", wifiId,
                            ZMKMWidgetnewActivity.this);
                    SharedPreferencesUtils.setSharedPreferences(
                            "uid", uId,
                            ZMKMWidgetnewActivity.this);
                    if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(wifiId)) {
                        DataUtils.adDetail(ZMKMWidgetnewActivity.this, uId, wifiId, handlerForAdDetail);
                    } else {
                        notifyManager.cancelAll();
                    }
                }
            } else if (1 == msg.what) {

            } else {

            }

        }
    };
    private Handler handlerForAdDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Casts the list without a type check. Only the first Portal is used to build the
                // notification.
                LinkedList<Portal> list = (LinkedList<Portal>) msg.obj;
                if (list != null && list.size() != 0) {
                    Portal pt = list.get(0);
                    if (pt != null) {
                        tranformString(pt);
                    } else {
                        notifyManager.cancelAll();
                    }
                } else {
                    notifyManager.cancelAll();
                }
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), ZMKMWidgetnewActivity.this);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Asks for gift data every time the activity stops, so any notification arrives after the
        // user leaves this screen.
        getGiftMsg();

    }

    private void getGiftMsg() {
        // pos is the page shown last, so the community of that address is sent.
        DataUtils.memberInit(ZMKMWidgetnewActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", ZMKMWidgetnewActivity.this),
                SharedPreferencesUtils.getSharedPreferences("communityUuid" + pos,
                        ZMKMWidgetnewActivity.this), handlerForMemberInit);
    }

    private void tranformString(Portal portal) {
        // Rebuilt from the prefix so that repeated stops don't keep appending to the same text.
        mShareContent = new StringBuffer("【开门有礼】");
        if ("5".equals(portal.getGiftType())) {
            // A title passes through unicodeToString, then each backslash-n pair becomes a
            // backslash plus a real newline, and then every backslash is removed. A title with a
            // literal backslash-n between "a" and "b" ends up as "a", a line break, then "b".
            mShareContent.append("免费领取" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "啦，赶紧去看看吧~");
        } else if ("6".equals(portal.getGiftType())) {
            mShareContent.append(portal.getPrice() + "元抢购原价" + portal.getCostPrice() + "元的" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "，赶紧去看看吧~");
        } else if ("7".equals(portal.getGiftType())) {
            mShareContent.append(portal.getScorePrice() + "积分兑换" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "，赶紧去看看吧~");
        } else {
            mShareContent.append("开门有好礼，赶紧去看看吧~");
        }
        // Posts the text at once, replacing any earlier gift notification.
        sendNotifition();
    }


}
