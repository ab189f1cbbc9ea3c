/*
 * Shows a swipeable pager of Portal detail pages whose content and play reporting depend on string
 * extras of the launching Intent. onCreate configures the adapter and image cache, builds the
 * header and pager, and then runs initialData. initialData either reuses the application's
 * portalList or requests data through DataUtils, with replies delivered to handlerForAdDetail.
 * That handler trims or filters the list, gives it to the adapter and selects a page. Both the
 * handler and the page-change listener report plays through countAppAdvertPlay and record ids in
 * the application's adIdshopList, so later contains checks skip ids already listed.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.ShopDetailFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class ShopDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static reference set in onCreate, so other code can reach the most recently created
     * instance.
     */
    public static ShopDetailFragmentActivity instance;
    private ViewPager mViewPager;
    /**
     * Created during field initialisation with the "activities" key; onCreate sets its flags
     * before initialView attaches it to the pager.
     */
    private ShopDetailFragmentAdapter mAdapter = new ShopDetailFragmentAdapter(this, "activities", getSupportFragmentManager());
    /**
     * Starts empty and non-null; it is replaced when the list is trimmed, or by the application's
     * portalList in initialData.
     */
    private LinkedList<Portal> adList = new LinkedList<Portal>();
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private String type = "";
    private ZMKMApplication wifiApplication;

    private ImageFetcher imageFetcher;// 图片加载

    /**
     * Receives DataUtils replies for detail, shop and collection requests: what 0 carries a
     * LinkedList<Portal> in obj, 1 means no data and 2 a network error.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForAdDetail = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                // addAll appends rather than replaces, so the list keeps whatever it already held
                // before this reply.
                adList.addAll((LinkedList<Portal>) msg.obj);
                // Set before the emptiness check, so an empty reply resets the red-count target to
                // 0.
                wifiApplication.adIdForRedNum = adList.size();
                if (adList != null && adList.size() != 0) {
                    // The isOpen preference is set to "1" only for non-wifiId2 opens; the empty
                    // branch below clears it to "".
                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "1", ShopDetailFragmentActivity.this);
                    }

                    // For isLocal opens only the first portal is kept, and its play is reported
                    // without consulting adIdshopList.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                        LinkedList<Portal> adTempList = new LinkedList<Portal>();
                        adTempList.add(adList.get(0));
                        adList = adTempList;
                        mAdapter.setData(adList);
                        if (adList != null && adList.size() > 0) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                                DataUtils.countAppAdvertPlay(ShopDetailFragmentActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this), adList.get(0).getId(),
                                        SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this), handlerForAppAdvertPlay);
                            }
                        }
                    } else {
                        // Only the first matching extra applies: advertId, then type, isNotice,
                        // isPush (without isCollect), and finally any open without isCollect.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("advertId"))) {
                            mAdapter.setIsJindian(true);
                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            // The type extra only flags the adapter here; its data is set further
                            // down from getresult(3).
                            mAdapter.setIsFromHJF(true);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("isNotice"))) {
                            LinkedList<Portal> adTempList = new LinkedList<Portal>();
                            adTempList.add(adList.get(0));
                            adList = adTempList;
                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("isPush")) && TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                            // For push opens, the first id is recorded as seen without reporting a
                            // play, and only when curPushSel is "0".
                            if ("0".equals(getIntent().getStringExtra("curPushSel"))
                                    && !wifiApplication.adIdshopList.contains(adList.get(0).getId())) {
                                wifiApplication.adIdshopList.add(adList.get(0).getId());
                            }

                        } else if (TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                            // The first portal is reported once, and its id recorded only when the
                            // report is sent; wifiId2 opens and giftType "99" send nothing.
                            if (!wifiApplication.adIdshopList.contains(adList.get(0).getId())) {
                                if(TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")) && !"99".equals(adList.get(0).getGiftType())){
                                    DataUtils.countAppAdvertPlay(ShopDetailFragmentActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this), adList.get(0).getId(),
                                            SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this), handlerForAppAdvertPlay);

                                    wifiApplication.adIdshopList.add(adList.get(0).getId());
                                }

                            }
                        }
                        // This replaces any list set in the branches above; with a type extra, the
                        // pager shows only giftType "7" portals, or one empty placeholder.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            mAdapter.setData(adList);
                        } else {
                            mAdapter.setData(getresult(3));
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                    // curPushSel is the page to open and must parse as an int, or parseInt throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("curPushSel"))) {
                        mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("curPushSel")));
                    } else {
                        mViewPager.setCurrentItem(0);
                    }

                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && TextUtils.isEmpty(getIntent().getStringExtra("advertId"))) {
                        "2".equals(adList.get(0).getMsgType());
                    }

                } else {
                    // An empty reply still gives the adapter one blank Portal, so the pager has a
                    // page to show.
                    SharedPreferencesUtils.setSharedPreferences("isOpen", "", ShopDetailFragmentActivity.this);
                    LinkedList<Portal> adTempList = new LinkedList<Portal>();
                    adTempList.add(new Portal());
                    mAdapter.setData(adTempList);
                    mAdapter.notifyDataSetChanged();
                }

                // Runs for both branches, which is why the size is checked again: adList may be
                // empty here.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                    if (adList.size() > 0 && !wifiApplication.adIdshopList.contains(adList.get(0).getId())) {
                        wifiApplication.adIdshopList.add(adList.get(0).getId());
                        if (TextUtils.isEmpty(getIntent().getStringExtra("isLocal")) && !"99".equals(adList.get(0).getGiftType()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")))
                            DataUtils.countAppAdvertPlay(ShopDetailFragmentActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this), adList.get(0).getId(),
                                    SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this), handlerForAppAdvertPlay);
                        // The counter is capped at adIdForRedNum; with a target of 3, a count of 2
                        // becomes 3 and then stays 3 for further new ids.
                        if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                            wifiApplication.adIdForRedNumCount++;
                        }
                    }
                }

            } else if (1 == msg.what) {
                ToastWidget.newToast("暂时没有数据～", ShopDetailFragmentActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), ShopDetailFragmentActivity.this);
            }
        }
    };

    /**
     * Receives the result of every countAppAdvertPlay call made in this activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForAppAdvertPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid",
                        ShopDetailFragmentActivity.this))) {
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("wifiId",
                            ShopDetailFragmentActivity.this))) {

                    }
                    TextUtils.isEmpty(getIntent().getStringExtra("isLocal"));
                }
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandlerForQrcodeAdvertLog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForSetPushAdvertIsRead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    //推送更新状态
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForNoticeRead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                // A network error is reported to the user; codes 0 and 1 are ignored.
                ToastWidget.newToast(getResources().getString(R.string.net_error), ShopDetailFragmentActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetail);

        instance = this;

        // 缓存参数
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f); // 缓存大小为应用程序内存的25%

        // 初始化ImageFetcher
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);// 添加缓存

        // Adapter flags come from the Intent and are set before initialView binds the adapter to
        // the pager.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
            mAdapter.setIsLocal(true);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            mAdapter.setIsFromHJF(true);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
            mAdapter.setIsHidden(true);
        }

        mAdapter.setImageFetcher(imageFetcher);

        // Resets the shared static JFTYPE each time this screen is created.
        Constants.JFTYPE = 0;
        initialView();
        initialData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != imageFetcher) {
            // Writes the image cache out when the activity pauses; onDestroy closes it with
            // closeCache.
            imageFetcher.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != imageFetcher) {
            imageFetcher.closeCache();
        }
    }

    public void initialView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        // Header colours are set here in code rather than taken from the layout.
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);

        // The title is taken directly from the service_name extra.
        middleTv.setText(getIntent().getStringExtra("service_name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is attached while it is still empty; data arrives later from initialData or
        // from handlerForAdDetail.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Page positions index the list the adapter currently shows. When isCollect is present, nothing
        // is counted or marked.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                LinkedList<Portal> adList = mAdapter.getData();
                if (TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                    // Portals with giftType "99" and wifiId2 opens are never counted.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && !"99".equals(adList.get(arg0).getGiftType())
                            && !wifiApplication.adIdshopList.contains(adList.get(arg0).getId()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        // Reports the play and records the id, so the second block below skips
                        // this id on this selection and on later ones.
                        DataUtils.countAppAdvertPlay(ShopDetailFragmentActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this), adList.get(arg0)
                                        .getId(), SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this), handlerForAppAdvertPlay
                        );
                        wifiApplication.adIdshopList.add(adList.get(arg0).getId());
                    }
                    // Reached only for ids the first block did not record, which means giftType
                    // "99" or a wifiId2 open, so the inner report condition fails and only the id
                    // and the red counter change.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && !wifiApplication.adIdshopList.contains(adList.get(arg0).getId())) {
                        wifiApplication.adIdshopList.add(adList.get(arg0).getId());
                        if (!"99".equals(adList.get(arg0).getGiftType()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")))
                            DataUtils.countAppAdvertPlay(ShopDetailFragmentActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this), adList.get(arg0).getId(),
                                    SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this), handlerForAppAdvertPlay);
                        if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                            wifiApplication.adIdForRedNumCount++;
                        }
                    }

                    "2".equals(adList.get(arg0).getMsgType());

                    // Push opens record every page the user views, whether or not a wifiId extra
                    // is present.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
                        if (!wifiApplication.adIdshopList.contains(adList.get(arg0).getId())) {
                            wifiApplication.adIdshopList.add(adList.get(arg0).getId());


                        }
                    }
                }
            }
        });
    }

    private void initialData() {
        // Must run before any handler reply, because handlerForAdDetail and the page listener
        // dereference wifiApplication.
        wifiApplication = (ZMKMApplication) getApplicationContext();

        // Data is loaded here only when advertId, isNotice and isPush are all absent; in the other
        // cases the pager keeps its empty adapter.
        if (TextUtils.isEmpty(getIntent().getStringExtra("advertId"))) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("isNotice")) && TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("currentSel"))) {
                    // The wifiId extra acts only as a flag: the uid and wifiId sent to DataUtils
                    // come from SharedPreferences, and userId selects inShopDetail over adDetail.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                        String serverUserId = getIntent().getStringExtra("userId");
                        if (!TextUtils.isEmpty(serverUserId)) {
                            DataUtils.inShopDetail(this, SharedPreferencesUtils.getSharedPreferences("uid", this), SharedPreferencesUtils.getSharedPreferences("wifiId", this), serverUserId,
                                    handlerForAdDetail);
                        } else {
                            DataUtils.adDetail(this, SharedPreferencesUtils.getSharedPreferences("uid", this), SharedPreferencesUtils.getSharedPreferences("wifiId", this), handlerForAdDetail);
                        }
                    }
                } else {
                    //广告详情列表
                    adList = wifiApplication.portalList;
                    // adList now refers to the application's portalList object itself; without a
                    // type, the pager opens at currentSel, which must parse as an int, and
                    // otherwise opens the gift-type filtered list at page 0.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                        mAdapter.setData(adList);
                        mAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentSel")));
                    } else {
                        mAdapter.setData(getresult(3));
                        mAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                    }

                }
            }
        }

        // Independent of the branches above, wifiId2 opens load the user's collection, and the
        // reply also goes through handlerForAdDetail.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
            DataUtils.adCollection(this, SharedPreferencesUtils.getSharedPreferences("uid", this), handlerForAdDetail);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's back arrow is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For isLocal opens, back finishes with a slide-down transition; the key event is
            // still passed to super afterwards.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                finish();
                overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the same gift-type filter as getresult directly to the adapter: index 0 keeps every
     * portal, and 1, 2 and 3 keep giftType "5", "6" and "7".
     */
    public void refreshFragment(int index) {

        LinkedList<Portal> result = new LinkedList<Portal>();
        try {
            String type = "4";
            switch (index) {
                case 0:
                    result.addAll(adList);
                    break;
                case 1:
                    type = "5";
                    break;
                case 2:
                    type = "6";
                    break;
                case 3:
                    type = "7";
                    break;
            }
            for (Portal portal : adList) {
                // Excluding "4" stops the loop from adding anything for index 0, which already
                // copied every portal, or for an unknown index, which leaves the type at "4".
                if (type.equals(portal.getGiftType()) && !"4".equals(type)) {
                    result.add(portal);
                }
            }
        } catch (Exception e) {
        }

        // With giftTypes [5, 7, 7], index 2 matches nothing, so the result is a single empty
        // Portal rather than an empty page set.
        if (result.size() < 1) {
            Portal p = new Portal();
            result.add(p);
        }

        mAdapter.setData(result);

        // setData takes effect immediately, but the refresh is posted to the handler's looper, so
        // it runs after the message currently being processed.
        handlerForAdDetail.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the filtered list instead of applying it; with giftTypes [5, 7, 7], index 3 gives
     * the two "7" portals, and index 0 gives all three.
     */
    public LinkedList<Portal> getresult(int index) {
        LinkedList<Portal> result = new LinkedList<Portal>();
        try {
            String type = "4";
            switch (index) {
                case 0:
                    result.addAll(adList);
                    break;
                case 1:
                    type = "5";
                    break;
                case 2:
                    type = "6";
                    break;
                case 3:
                    type = "7";
                    break;
            }
            for (Portal portal : adList) {
                if (type.equals(portal.getGiftType()) && !"4".equals(type)) {
                    result.add(portal);
                }
            }
        } catch (Exception e) {
        }

        if (result.size() < 1) {
            Portal p = new Portal();
            result.add(p);
        }

        return result;
    }

}
