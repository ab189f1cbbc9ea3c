/*
 * Runs the app's startup sequence through a chain of Handler callbacks passed to DataUtils. An
 * update check runs first. Its result either offers an upgrade or runs an account lock and device
 * check before login. A login result, or the last cached user, is saved to preferences before the
 * app opens the gesture-unlock screen or the main screen. Shared preferences hold the shared
 * state: keys written by one handler, such as sel, the indexed fmUuid and communityUuid entries,
 * uid and wifiId, are read by later ones. A side chain of fmAuth, memberInit and countAppWifiSucc
 * starts from the login result and reports the first scanned Wi-Fi network.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Update;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.model.UserSafeInfo;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.WifiConnect;
import com.elreza.zmkm.widget.CustomDialog3;
import com.yuntongxun.ecsdk.ECInitParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity {
    /**
     * Upgrade prompt built by showUpdateDialog; kept in a field so both of its button listeners
     * can dismiss it.
     */
    private CustomDialog3 cs;
    /**
     * Shared loading spinner. Each request that starts replaces it, and the update and login
     * handlers dismiss whichever one is current when their result arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in handlerForLogin from the first Wi-Fi scan result and read later by
     * handlerForMemberInit for its BSSID. It is only assigned when the user has addresses; while
     * it is null, the Wi-Fi report is skipped.
     */
    private ScanResult scanResult;
    private WifiManager wifiManager;
    private WifiConnect wifiConnect;
    private ZMKMApplication zMKMApplication;
    /**
     * Receives the countAppWifiSucc result; both outcomes are ignored, so the report never affects
     * the startup flow.
     */
    private Handler handlerForCountAppWifiSucc = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;

                case 1:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Statistics reporting is set up only when the build constant enables it, with debug
        // output chosen by a second constant.
        if (Constants.XTA_STATUS) {
            initMTAConfig(Constants.XTA_DEBUG);
        }
        zMKMApplication = (ZMKMApplication) getApplication();
        // Indeterminate, cancelable spinner shown while the update check runs; mHandlerForUpdate
        // dismisses it.
        progressDialog = ProgressDialog.show(LoadingActivity.this, "", "", true, true);
        // Starts the chain: the stored authToken goes with the update request, and the answer
        // arrives in mHandlerForUpdate.
        DataUtils.publicUpdate(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LoadingActivity.this), mHandlerForUpdate);
    }

    /**
     * Set true only when the user accepts the upgrade and leaves for the download page; onResume
     * reads it to continue startup once the user comes back.
     */
    private boolean flag = false;
    /**
     * Route for users with no stored authToken: opens MainActivity and closes this screen,
     * whatever the message holds.
     */
    private Handler handlerForMain = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Final route after the login handler. The stored phone number is itself the preference key
     * for that account's gesture-lock status, so each phone number keeps its own setting.
     */
    private Handler handlerForGesturePWD = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String curPhone = SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this);
            String gesstatus = SharedPreferencesUtils.getSharedPreferences(curPhone, LoadingActivity.this);
            Intent intent = new Intent();
            // Only the exact value "1" leads to gesture unlock; any other or missing value opens
            // MainActivity directly.
            if ("1".equals(gesstatus)) {
                intent = new Intent(LoadingActivity.this, UnlockGesturePWDActivity.class);
            } else {
                intent = new Intent(LoadingActivity.this, MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

    /**
     * The prompt names the new version and cannot be closed by touching outside it. Upgrading
     * leaves through a browser intent. Declining continues startup by logging in directly, without
     * the lock check that mHandlerForLock performs.
     */
    private void showUpdateDialog(final String url, String version) {
        cs = new CustomDialog3(LoadingActivity.this, 2);
        cs.setTitle("升级提示");
        cs.setTipMsg("你有最新版本" + version + ",现在就去更新吗?");
        cs.setOKText("现在升级");
        cs.setCancleText("暂不升级");
        cs.setCanceledOnTouchOutside(false);
        cs.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The page opened comes from Constants.downloadurl.
                intent.setData(Uri.parse(Constants.downloadurl));
                startActivity(intent);
                // Records that the upgrade was accepted, so onResume resumes the login flow when
                // the user returns.
                flag = true;
                cs.dismiss();

            }
        });
        cs.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cs.dismiss();
                // Same decision as onResume: a stored authToken means a saved session, so the
                // stored phone and password are used to log in again; without one the user goes
                // straight to main.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", LoadingActivity.this))) {
                    progressDialog = ProgressDialog.show(LoadingActivity.this, "", "", true, true);
                    DataUtils.login(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this), SharedPreferencesUtils.getSharedPreferences("password", LoadingActivity.this), handlerForLogin);
                } else {
                    handlerForMain.sendEmptyMessage(0);
                }

            }
        });
        cs.show();

    }


    /**
     * Third link of the side chain: stores uid and wifiId from the memberInit result, then reports
     * the scanned network with them; a failure (what 1) is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForMemberInit = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    User user = (User) msg.obj;
                    SharedPreferencesUtils.setSharedPreferences("uid", user.getUid(), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("wifiId", user.getWifiId(), LoadingActivity.this);
                    // The values just written are read back, so the report uses the stored wifiId
                    // and uid along with the scanned BSSID.
                    if (scanResult != null) {
                        DataUtils.countAppWifiSucc(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", LoadingActivity.this),
                                SharedPreferencesUtils.getSharedPreferences("uid", LoadingActivity.this), scanResult.BSSID,
                                handlerForCountAppWifiSucc);
                    }
                    break;

                case 1:
                    break;
            }
        }
    };

    /**
     * Second link of the side chain: after fmAuth succeeds, membership is initialized for the
     * currently selected community; failure is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The community key is "communityUuid" plus the current sel value. For
                    // example, sel "1" reads communityUuid1, which handlerForLogin wrote from the
                    // second address.
                    DataUtils.memberInit(LoadingActivity.this,
                            SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this),
                            SharedPreferencesUtils.getSharedPreferences("communityUuid" + SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this), LoadingActivity.this),
                            handlerForMemberInit);
                    break;

                case 1:
                    break;
            }
        }
    };

    /**
     * 登陆结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForLogin = new Handler() {
        // Runs for every login result, not only success. On what 0 it also requests safe info for
        // caching. In all cases it then takes the User from msg.obj, or, when that is missing or
        // not a User, the object saved under "my_user", so a failed request can still continue
        // with the last known user.
        public void handleMessage(android.os.Message msg) {
            // Closes the spinner started by whichever caller began the login.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    String phone = SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this);
                    DataUtils.getUserSafeInfo(LoadingActivity.this, phone, handlerForUserSafeInfo);
                    break;
                case 1:
                    break;

                default:
                    break;
            }

            User user = null;
            // A payload of another type throws ClassCastException here; it is swallowed so that
            // the cached user is tried instead.
            try {
                user = (User) msg.obj;
            } catch (Exception e) {
            }
            if (user == null) {
                user = (User) OtherHelper.readObject(LoadingActivity.this, "my_user");
            }
            if (user != null) {
                // The user is published on the application object before SDKCoreHelper is
                // initialized with ECInitParams FORCE_LOGIN.
                zMKMApplication.user = user;
                SDKCoreHelper.init(LoadingActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
                // Later startups check the authToken stored here with TextUtils.isEmpty to decide
                // whether a saved session exists.
                SharedPreferencesUtils.setSharedPreferences("authToken", user.getAuthtoken(), LoadingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("imageServer", user.getImageServer(), LoadingActivity.this);

                SharedPreferencesUtils.setSharedPreferences("showalias", String.valueOf(user.getIsShowAlias()), LoadingActivity.this);


                SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", String.valueOf(user.getIsHasSecurityAnswer()), LoadingActivity.this);

                // 设置别名
                JPushInterface.setAlias(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this), new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1,
                                          Set<String> arg2) {


                    }
                });


                // Address data is stored only when the list is non-empty and its first entry is
                // non-null; entries after the first are not null-checked.
                if (user.getAddresses() != null
                        && user.getAddresses().size() > 0
                        && user.getAddresses().get(0) != null) {
                    SharedPreferencesUtils.setSharedPreferences("fmUuid", user.getAddresses().get(0).getFmUuid(), LoadingActivity.this);
                    // Each address i is spread over indexed keys (fmUuid0, fmName0, ... fmUuid1,
                    // ...); keys left from an earlier, longer list are not removed.
                    for (int i = 0; i < user.getAddresses().size(); i++) {
                        SharedPreferencesUtils.setSharedPreferences("fmUuid" + i, user.getAddresses().get(i).getFmUuid(), LoadingActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("fmName" + i, user.getAddresses().get(i).getCommunityName(), LoadingActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("aliasName" + i, user.getAddresses().get(i).getAlias(), LoadingActivity.this);
                        // The full name joins the segment, building, unit and room names with no
                        // separator; for example "A", "3", "2" and "501" give "A32501".
                        SharedPreferencesUtils.setSharedPreferences("fullName" + i, user.getAddresses().get(i).getSegmentName() + user.getAddresses().get(i).getBuildingName() + user.getAddresses().get(i).getUnitName() + user.getAddresses().get(i).getRoomName(), LoadingActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("communityUuid" + i, user.getAddresses().get(i).getCommunityUuid(), LoadingActivity.this);
                    }
                    //楼盘授权
                    DataUtils.fmAuth(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this), LoadingActivity.this),
                            SharedPreferencesUtils.getSharedPreferences("authToken", LoadingActivity.this), handlerForSel);

                    // Replaces the unindexed fmUuid, first set from address 0 above, with the one
                    // for the selected index. sel is read here before it is defaulted below, so
                    // this uses the selection stored from before.
                    SharedPreferencesUtils.setSharedPreferences("fmUuid",
                            SharedPreferencesUtils.getSharedPreferences
                                            ("fmUuid" + SharedPreferencesUtils.
                                                    getSharedPreferences
                                                            ("sel", LoadingActivity.this),
                                    LoadingActivity.this),
                            LoadingActivity.this);

                    Date dt = new Date();
                    Date firstDate = new Date(dt.getTime());
                    Date lastDate = new Date(dt.getTime() + 600 * 1000);
                    SimpleDateFormat logSDF = new SimpleDateFormat("yyMMddHHmmss");
                    logSDF.format(firstDate);
                    logSDF.format(lastDate);

                    // An empty sel becomes "0", so later reads pick the first address; a non-empty
                    // value is written back unchanged.
                    String positionstr = SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this);
                    if (user.getAddresses() != null && user.getAddresses().size() > 0) {
                        if (positionstr.equals("")) {
                            positionstr = "0";
                        }
                        SharedPreferencesUtils.setSharedPreferences("sel", positionstr, LoadingActivity.this);
                    }
                    // A door code derived from the user is cached under doorCode.
                    String codeDate = CommonUtils.getCodeDate(user, LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, LoadingActivity.this);
                    // The first Wi-Fi result is taken here so that handlerForMemberInit can report
                    // it when its result arrives.
                    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    wifiConnect = new WifiConnect(wifiManager);
                    if (wifiConnect != null) {
                        scanResult = wifiConnect.getFirstWifi();
                    }


                }

                // isIn is "1" when the user has at least one address, and "0" when the list is
                // empty or null.
                SharedPreferencesUtils.setSharedPreferences("photo", user.getPicurl(), LoadingActivity.this);
                if (user.getAddresses() != null && user.getAddresses().size() != 0) {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "1", LoadingActivity.this);
                } else {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", LoadingActivity.this);
                }

                // Navigation is posted without waiting for the fmAuth chain; that chain's handlers
                // still write preferences whenever their results arrive.
                handlerForGesturePWD.sendEmptyMessage(0);

            } else {
                // With neither a returned nor a cached user, the app still routes on, and the
                // gesture lookup uses whatever phone number is stored.
                handlerForGesturePWD.sendEmptyMessage(0);

            }
        }
    };


    /**
     * Result of the update check. what 0 carries an Update, and only a strictly newer version (for
     * example 12 against 11) opens the prompt. An equal or older version, and any other what
     * value, continue to the lock check or to main, so a failed update check never blocks startup.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForUpdate = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
                switch (msg.what) {
                    case 0:
                        Update update = (Update) msg.obj;
                        int newVersion = OtherHelper.loadClientVersion(update
                                .getVersion());
                        int oldVersion = OtherHelper
                                .loadClientVersion(OtherHelper
                                        .getVersionName(LoadingActivity.this));
                        // Both version strings go through loadClientVersion and are compared as
                        // integers.
                        if (newVersion > oldVersion) {
                            // 有更新
                            showUpdateDialog(update.getDownloadUrl(),
                                    update.getVersion());
                        } else {
                            // 已是最新版本
                            if (!TextUtils
                                    .isEmpty(SharedPreferencesUtils
                                            .getSharedPreferences(
                                                    "authToken",
                                                    LoadingActivity.this))) {
                                // A stored authToken marks a returning user, so the lock and
                                // device check runs before login; without one the user goes
                                // straight to main.
                                DataUtils.getUserSafeInfo(
                                        LoadingActivity.this,
                                        SharedPreferencesUtils
                                                .getSharedPreferences(
                                                        "phone",
                                                        LoadingActivity.this),
                                        mHandlerForLock);
                            } else {
                                handlerForMain.sendEmptyMessage(0);
                            }
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(SharedPreferencesUtils
                                .getSharedPreferences("authToken",
                                        LoadingActivity.this))) {
                            DataUtils.getUserSafeInfo(LoadingActivity.this,
                                    SharedPreferencesUtils.getSharedPreferences(
                                            "phone", LoadingActivity.this),
                                    mHandlerForLock);
                        } else {
                            handlerForMain.sendEmptyMessage(0);
                        }
                        break;
                }
        }
    };
    /**
     * Receives the safe info requested after a successful login and only caches it under
     * usersafeinfo_ keys; it neither navigates nor blocks.
     */
    private Handler handlerForUserSafeInfo = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    UserSafeInfo userSafeInfo = (UserSafeInfo) msg.obj;
                    if (userSafeInfo != null) {
                        SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", String.valueOf(userSafeInfo.getIsLocked()), LoadingActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", userSafeInfo.getLastDevice(), LoadingActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", userSafeInfo.getUuid(), LoadingActivity.this);
                        // The last time is stored as a formatted date-time string, not as its raw
                        // value.
                        SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime()), LoadingActivity.this);

                    }

                    break;
                case 1:
                    break;

                default:
                    break;
            }
        }


    };
    /**
     * Checks the account before automatic login. For what 0 with info present, a locked account or
     * a different, non-empty last device clears local data and sends the user to LoginActivity;
     * otherwise login runs. what 1 and 2 log in anyway.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForLock = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 锁定逻辑
            switch (msg.what) {
                case 0:
                    UserSafeInfo userSafeInfo = (UserSafeInfo) msg.obj;
                    if (userSafeInfo != null) {
                        // Only the value 1 counts as locked; any other value falls through to the
                        // device check.
                        if (userSafeInfo.getIsLocked() == 1) {
                            // 账号被锁定
                            CommonUtils.clearLocalData(LoadingActivity.this);
                            // Local data is cleared both before and after the dialog is created.
                            AccoutLockDialog(userSafeInfo.getLastTime(), userSafeInfo.getDeviceName(), 1);
                            CommonUtils.clearLocalData(LoadingActivity.this);
                            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                            // The locked case passes fixed extras (lastime 1L, an empty
                            // devicename, type 1). The other-device case below passes the real
                            // last time and device name with type 0.
                            intent.putExtra("lastime", 1L);
                            intent.putExtra("devicename", "");
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();

                        } else if (!TextUtils.isEmpty(userSafeInfo.getLastDevice()) && !(userSafeInfo.getLastDevice().equals(CommonUtils.getDeviceId(LoadingActivity.this)))) {
                            // 多点登录
                            CommonUtils.clearLocalData(LoadingActivity.this);
                            // This branch runs only when lastDevice is non-empty and differs from
                            // this device's getDeviceId; an empty lastDevice never triggers it.
                            AccoutLockDialog(userSafeInfo.getLastTime(), userSafeInfo.getDeviceName(), 0);
                            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                            intent.putExtra("lastime", userSafeInfo.getLastTime());
                            intent.putExtra("devicename", userSafeInfo.getDeviceName());
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            finish();

                        } else {

                            // The account is neither locked nor in use on another device, so login
                            // runs with the stored phone and password.
                            progressDialog = ProgressDialog.show(LoadingActivity.this, "", "", true, true);
                            DataUtils.login(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this),
                                    SharedPreferencesUtils.getSharedPreferences("password", LoadingActivity.this), handlerForLogin);
                        }
                    }
                    break;
                // If safe info cannot be fetched, login still goes ahead, so a failed check does
                // not stop returning users.
                case 1:
                case 2:
                    // 当获取数据失败的时候，允许直接登陆
                    progressDialog = ProgressDialog.show(LoadingActivity.this, "", "", true, true);
                    DataUtils.login(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this),
                            SharedPreferencesUtils.getSharedPreferences("password", LoadingActivity.this), handlerForLogin);

                    break;

                default:
                    break;
            }
        }


    };

    @Override
    protected void onResume() {
        super.onResume();
        // While flag is true, resuming continues startup the same way as declining the upgrade:
        // log in with stored credentials when an authToken exists, otherwise open main.
        if (flag) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", LoadingActivity.this))) {
                // 直接登陆
                progressDialog = ProgressDialog.show(LoadingActivity.this, "", "", true, true);
                DataUtils.login(LoadingActivity.this, SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this), SharedPreferencesUtils.getSharedPreferences("password", LoadingActivity.this), handlerForLogin);

            } else {
                handlerForMain.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Configures StatConfig: reporting enabled, a 50,000 ms session timeout, at most 35 sessions a
     * day, 3 send retries and instant sending; isDebugMode switches debug output on or off.
     */
    private void initMTAConfig(boolean isDebugMode) {
        StatConfig.setEnableStatService(true);
        StatConfig.setSessionTimoutMillis(50000);
        StatConfig.setMaxDaySessionNumbers(35);
        StatConfig.setMaxSendRetryCount(3);
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);
        } else {
            StatConfig.setDebugEnable(false);
        }

    }

    /**
     * Builds a one-button dialog. Type 0 fills accoutlock_tips with the formatted time and device
     * name, and type 1 uses the fixed accountlock_tips text. Any other type leaves the message
     * unset.
     */
    private void AccoutLockDialog(long time, String devicename, int type) {
        final CustomDialog3 customDialog = new CustomDialog3(LoadingActivity.this, 1);
        customDialog.setConfirmText(getResources().getString(R.string.comfirm));
        if (type == 0) {
            String formatstr = getResources().getString(R.string.accoutlock_tips);

            String tip = String.format(formatstr, CommonUtils.getDateTimeStr(time), devicename);

            customDialog.setTipMsg(tip);
        } else if (type == 1) {

            customDialog.setTipMsg(getResources().getString(R.string.accountlock_tips));
        }

        // Confirming closes the dialog, opens LoginActivity and finishes this screen.
        customDialog.setComfirmBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customDialog.dismiss();
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });
        customDialog.show();
    }

}
