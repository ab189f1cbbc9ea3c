/*
 * Runs a one-to-one chat screen with the user whose id arrives in the "tuuid" intent extra: it
 * loads the conversation through DataUtils into a pull-to-refresh list and sends text messages or
 * uploaded pictures. Each network call reports back on one of several Handlers by msg.what, where
 * 0 carries the result and 2 is shown as a network-error toast. While the activity is resumed, a
 * daemon Timer posts to handler every 5000 ms, and handler re-requests page 1 into
 * mHandlerForMoreMSGList, which replaces the shown messages. A global layout listener tracks
 * keyboard visibility, and the picture and emoji panels are shown one at a time above the input
 * box.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.ChatAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivity implements View.OnClickListener{
    private Button qqBtn;
    private Button symbolBtn;

    private List<View> dots;
    private List<GridView> gridViews;

    private final static int TYPE_BIAOQING_QQ = 0; // QQ表情标示
    private final static int TYPE_BIAOQING_SYMBOL = 1; // 符号表情标示
    /**
     * Last ViewPager page of each emoji tab, saved from viewPager.getCurrentItem() in onClick when
     * the user switches away from that tab.
     */
    private int currentPosForQQ;
    private int currentPosForSymbol;

    private RelativeLayout biaoqingRl;
    /*显示图片Layout*/
    private RelativeLayout pictureRl;
    /*聊天内容发聩库*/
    private EditText chatSendEt;

    /**
     * Page number used only by the pull-down request; starts at 1 and is changed only by
     * mHandlerForRefreshMSGList, which sets it to 0.
     */
    private int page = 1;

    /**聊天列表*/
    private PullToRefreshListView chatLv;
    /**聊天列表适配器*/
    private ChatAdapter chatAdapter;
    /**
     * One-slot array passed to OtherHelper.showImageFromSystem as an out-parameter; slot 0 is then
     * handed to DataUtils.imageUpload.
     */
    private Bitmap[] toShowBitmap = new Bitmap[1];

    /*自定义表情布局控制*/
    private ViewPager viewPager;

    private RelativeLayout headRl;

    /**
     * Screen width in pixels, read once in onCreate and passed to ChatAdapter.setWidth.
     */
    private int width;

    /*缓存处理Bitmap*/
    private ImageFetcher imageFetcher;

    /**
     * Messages as received from the server; the handlers build a separate list from it for the
     * adapter, so the adapter is given a new list on each update rather than this one.
     */
    private LinkedList<com.elreza.zmkm.model.Message> chatMessageList = new LinkedList<>();

    /**软键盘显示状态*/
    private boolean isSoftKeyboardShow = false;

    /**
     * imageFetcher is created before initialView because the adapter is given it there;
     * initialData then starts the first load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        /**获取屏幕宽度*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        /**获取屏幕宽度和初始化图片显示*/
        width = dm.widthPixels;
        // Thumbnails go to a cache named "thumbs" whose memory share is set to 0.25.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f);
        imageFetcher = new ImageFetcher(this, 1);
        imageFetcher.addImageCache(null, cacheParams);
        initialView();
        initialData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The task only posts what=1 to handler, so the request is started from the main-thread
        // Handler instead of the timer thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // A new daemon Timer is needed on every resume because onPause cancels the previous one,
        // and a cancelled Timer cannot be rescheduled.
        timer = new Timer(true);
        timer.schedule(task, DELAY, PERIOD); //延时5000ms后执行，5000ms执行一次
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageFetcher != null) {
            imageFetcher.closeCache();
        }
    }

    @Override
    protected void onPause() {
        // Stopping the timer here means polling runs only between onResume and onPause.
        timer.cancel();
        if (imageFetcher != null) {
            imageFetcher.flushCache();
        }
        super.onPause();
    }

    /**
     * Binds the header, list, input bar and panels, registers this activity as the click listener
     * for them, and installs the keyboard detector.
     */
    private void initialView(){
        /*标题*/
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        TextView titleTv = (TextView) findViewById(R.id.tv_middle);
        titleTv.setVisibility(View.VISIBLE);
        // The title shows the "nickname" extra; a missing extra leaves the title empty.
        titleTv.setText(getIntent().getStringExtra("nickname"));
        titleTv.setTextColor(Color.parseColor("#454545"));
        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.fh);
        leftBtn.setOnClickListener(this);

        /*私信信息*/
        ImageView RightBtn = (ImageView) findViewById(R.id.iv_right2);
        RightBtn.setVisibility(View.VISIBLE);
        RightBtn.setBackgroundResource(R.drawable.wy);
        RightBtn.setOnClickListener(this);

        /*聊天列表*/
        chatLv = (PullToRefreshListView) findViewById(R.id.lv_chat_list);
        chatAdapter = new ChatAdapter(this);
        chatAdapter.setImageFetcher(imageFetcher);
        chatAdapter.setWidth(width);
        // The adapter receives mHandlerForSendMsg, so anything it posts there with what 0 clears
        // the list and reloads page 1, the same as a successful send.
        chatAdapter.setHandler(mHandlerForSendMsg);
        //设置Adapter
        chatLv.setAdapter(chatAdapter);
        //设置下拉刷新监听器
        chatLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down requests page `page` into mHandlerForMoreMSGList, which replaces
                // chatMessageList with it and does not scroll.
                DataUtils.getMessageSessionList(ChatActivity.this,
                        SharedPreferencesUtils.getSharedPreferences("authToken", ChatActivity.this),
                        getIntent().getStringExtra("tuuid"), page, mHandlerForMoreMSGList);
            }
        });

        /*聊天图片布局*/
        Button picBtn = (Button) findViewById(R.id.btn_chat_picture);
        picBtn.setOnClickListener(this);
        RelativeLayout camerarRl = (RelativeLayout) findViewById(R.id.rl_chat_camera);
        camerarRl.setOnClickListener(this);
        RelativeLayout photoRl = (RelativeLayout) findViewById(R.id.rl_chat_photo);
        photoRl.setOnClickListener(this);
        /*聊天表情布局*/
        Button biaoqingBtn = (Button) findViewById(R.id.btn_chat_biaoqing);
        /*聊天发送按钮*/
        Button sendBtn = (Button) findViewById(R.id.btn_chat_send);
        sendBtn.setOnClickListener(this);
        chatSendEt = (EditText) findViewById(R.id.et_chat_send);
        // A click on the input box is taken as the keyboard opening; see onClick.
        chatSendEt.setOnClickListener(this);
        pictureRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_pic);
        pictureRl.setVisibility(View.GONE);
        biaoqingRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_biaoqing);
        biaoqingRl.setVisibility(View.GONE);


        qqBtn = (Button) findViewById(R.id.qq_btn);
        qqBtn.setOnClickListener(this);
        symbolBtn = (Button) findViewById(R.id.symbol_btn);
        symbolBtn.setOnClickListener(this);

        gridViews = new ArrayList<>();
        dots = new ArrayList<>();

        final View activityRootView = findViewById(R.id.root_layout);
        ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // The root view's height minus the content root's height grows when the keyboard
                // shrinks the layout. More than 100 pixels counts as shown: for example 1920 -
                // 1100 = 820 sets the flag, while 1920 - 1860 = 60 clears it.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // 若高度差超过100，则说明有键盘显示
                System.out.println("height differ = " + heightDiff);
                if (heightDiff > 100) {
                    // 更新listview的位置
                    chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
                    isSoftKeyboardShow = true;
                }
                else {
                    isSoftKeyboardShow = false;
                    // With the keyboard gone but a panel open, the list is still moved to the end
                    // so the latest messages stay visible above the panel.
                    if (pictureRl.isShown() || biaoqingRl.isShown()) {
                        chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
                    }
                }
            }
        });

        /*清除通知栏通知*/
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id 0 is removed.
        notificationManager.cancel(0);
    }

    /**
     * The first load asks for page (1 at this point) into mHandlerForMSGList, which appends to
     * chatMessageList and scrolls to the end.
     */
    private void initialData() {
        DataUtils.getMessageSessionList(this, SharedPreferencesUtils.getSharedPreferences("authToken", this),
                getIntent().getStringExtra("tuuid"), page, mHandlerForMSGList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 matches the gallery picker started in onClick. In the camera branch,
        // showImageFromSystem is called with a null path; whatever it leaves in toShowBitmap[0] is
        // uploaded, and handlerForUpload then sends the upload result as a picture message.
        if (100 == requestCode && RESULT_OK == resultCode) {//拍照
            OtherHelper.showImageFromSystem(null, 0, toShowBitmap);
            DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken", this),
                    toShowBitmap[0], handlerForUpload, this);
        }
        else if (200 == requestCode && RESULT_OK == resultCode) {//相册
            String imageFilePath = OtherHelper.callSystemPhotos(data, this);
            // An empty path means the picked file was not accepted as an image, and the user gets
            // a toast instead of an upload.
            if ("".equals(imageFilePath)) {
                Toast.makeText(this, "图片格式不对", Toast.LENGTH_SHORT).show();
            }
            else {
                OtherHelper.showImageFromSystem(imageFilePath, 0, toShowBitmap);
                DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken", this),
                        toShowBitmap[0], handlerForUpload, this);
            }
        }
        // The superclass is called for every request and result code, including the two handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_picture: {//弹出显示聊天图片
                pictureRl.setVisibility(View.VISIBLE);
                biaoqingRl.setVisibility(View.GONE);
                // Opening a panel hides the keyboard so the panel and keyboard are not both on
                // screen.
                if (isSoftKeyboardShow) {
                    OtherHelper.collapseSoftInputMethod(ChatActivity.this, chatSendEt);
                    isSoftKeyboardShow = false;
                }
                chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
                break;
            }
            case R.id.btn_chat_biaoqing: {//弹出选择表情
                pictureRl.setVisibility(View.GONE);
                biaoqingRl.setVisibility(View.VISIBLE);
                if (isSoftKeyboardShow) {
                    OtherHelper.collapseSoftInputMethod(ChatActivity.this, chatSendEt);
                    isSoftKeyboardShow = false;
                }
                chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
                break;
            }
            case R.id.btn_chat_send: {//发送消息
                pictureRl.setVisibility(View.GONE);
                biaoqingRl.setVisibility(View.GONE);
                String content = chatSendEt.getText().toString();
                // The box is cleared before the request is sent. A text message passes an empty
                // string as the picture argument, the reverse of what handlerForUpload does for
                // picture messages.
                if (!TextUtils.isEmpty(content)){
                    chatSendEt.setText("");
                    DataUtils.sendMessage(SharedPreferencesUtils.getSharedPreferences("authToken", this),
                            getIntent().getStringExtra("tuuid"), content, "", mHandlerForSendMsg, this);
                }else {
                    Toast.makeText(this, "请输入发送内容", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.et_chat_send: { //编辑框获取焦点
                // Both panels close because the keyboard takes their place.
                isSoftKeyboardShow = true;
                biaoqingRl.setVisibility(View.GONE);
                pictureRl.setVisibility(View.GONE);
                break;
            }
            case R.id.rl_chat_photo: {//从相册获取
                Intent intentNew = new Intent();
                intentNew.setType("image/*");
                intentNew.setAction(Intent.ACTION_GET_CONTENT);
                // The panel closes right after the picker starts; the result comes back through
                // onActivityResult with code 200.
                startActivityForResult(intentNew, 200);
                pictureRl.setVisibility(View.GONE);
                break;
            }
            case R.id.rl_chat_camera: {//拍照获取
                OtherHelper.callSystemCamera(0, this);
                pictureRl.setVisibility(View.GONE);
                break;
            }
            case R.id.qq_btn: {
                // Leaving the symbol tab saves its page, then the tab backgrounds are swapped to
                // mark the QQ tab as current.
                currentPosForSymbol = viewPager.getCurrentItem();
                qqBtn.setBackgroundResource(R.drawable.biaoqing_tab01);
                symbolBtn.setBackgroundResource(R.drawable.biaoqing_tab02_on);
                break;
            }
            case R.id.symbol_btn: {
                currentPosForQQ = viewPager.getCurrentItem();
                qqBtn.setBackgroundResource(R.drawable.biaoqing_tab01_on);
                symbolBtn.setBackgroundResource(R.drawable.biaoqing_tab02);
                break;
            }
            case R.id.iv_left: { //返回
                finish();
                break;
            }
            case R.id.iv_right2: { //私信
                // Opens the peer's profile, passing the same "tuuid" value under the key "uuid",
                // with flag "pm".
                Intent intent = new Intent(this, PersonInfoActivity.class);
                intent.putExtra("flag", "pm");
                intent.putExtra("uuid", getIntent().getStringExtra("tuuid"));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any open panel and returns false. Only when both panels are hidden
        // does it finish the activity and return true. Other keys also return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pictureRl.isShown() || biaoqingRl.isShown()) {
                pictureRl.setVisibility(View.GONE);
                biaoqingRl.setVisibility(View.GONE);
            }
            else {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * On success (what 0), the list is cleared before page 1 is reloaded into mHandlerForMSGList.
     * That handler appends, so without the clear every message would appear twice. A send event is
     * also recorded. For what 1, msg.obj is shown as text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForSendMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                chatMessageList.clear();
                DataUtils.getMessageSessionList(ChatActivity.this,
                        SharedPreferencesUtils.getSharedPreferences("authToken", ChatActivity.this),
                        getIntent().getStringExtra("tuuid"), 1, mHandlerForMSGList);
                sendTrackerEvent(MTA.MTAEvent_MY_SendMsg);
            }
            else if (1 == msg.what) {
                Toast.makeText(ChatActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            else if (2 == msg.what) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * onRefreshComplete runs first for every outcome so the pull indicator stops even on failure.
     * Results are appended to chatMessageList, passed through OtherHelper.reverseOrder into a
     * fresh list for the adapter, and the list is moved to the end.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForMSGList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            chatLv.onRefreshComplete();
            if (msg.what == 0) {
                chatMessageList.addAll(((LinkedList<com.elreza.zmkm.model.Message>) msg.obj));
                LinkedList<com.elreza.zmkm.model.Message> chatMessageTempList = new LinkedList<>();
                OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
                chatAdapter.setData(chatMessageTempList);
                chatAdapter.notifyDataSetChanged();
                chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
            }
            else if (1 == msg.what) {

            }
            else if (2 == msg.what) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Serves both the pull-down and the 5-second poll. It replaces chatMessageList instead of
     * appending, so repeated polls of page 1 do not pile up duplicates. Unlike mHandlerForMSGList,
     * it does not call setSelection.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForMoreMSGList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            chatLv.onRefreshComplete();
            if (msg.what == 0) {
                chatMessageList.clear();
                chatMessageList.addAll(((LinkedList<com.elreza.zmkm.model.Message>) msg.obj));
                LinkedList<com.elreza.zmkm.model.Message> chatMessageTempList = new LinkedList<>();
                OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
                chatAdapter.setData(chatMessageTempList);
                chatAdapter.notifyDataSetChanged();
            }
            else if (1 == msg.what) {

            }
            else if (2 == msg.what) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replaces the list like mHandlerForMoreMSGList but also moves to the end, and resets page to
     * 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForRefreshMSGList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                page = 0;
                chatMessageList.clear();
                chatMessageList.addAll(((LinkedList<com.elreza.zmkm.model.Message>) msg.obj));
                LinkedList<com.elreza.zmkm.model.Message> chatMessageTempList = new LinkedList<>();
                OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
                chatAdapter.setData(chatMessageTempList);
                chatAdapter.notifyDataSetChanged();
                chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getBottom());
            }
            else if (1 == msg.what) {

            }
            else if (2 == msg.what) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**上传图片成功后发送图片消息*/
    @SuppressLint("HandlerLeak")
    private Handler handlerForUpload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the upload result as a String. It is sent as the picture argument with
            // empty text, and its outcome goes to mHandlerForSendMsg, which reloads the
            // conversation.
            if (msg.what == 0) {
                DataUtils.sendMessage(SharedPreferencesUtils.getSharedPreferences("authToken", ChatActivity.this),
                        getIntent().getStringExtra("tuuid"), "", (String) msg.obj,
                        mHandlerForSendMsg, ChatActivity.this);
            }
            else if (1 == msg.what) {

            }
            else if (2 == msg.what) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    };



    /**
     * Created in onResume and cancelled in onPause.
     */
    private Timer timer;
    /**
     * Both values are in milliseconds: the first poll comes 5000 ms after resume, then one every
     * 5000 ms.
     */
    private static final int DELAY = 5000;
    private static final int PERIOD = 5000;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DataUtils.getMessageSessionList(ChatActivity.this,
                            SharedPreferencesUtils.getSharedPreferences("authToken", ChatActivity.this),
                            getIntent().getStringExtra("tuuid"), 1,
                            mHandlerForMoreMSGList);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Moves the focused dot: the previous dot goes back to dot_normal and the new one becomes
     * dot_focused. oldPosition starts at 0, so dot 0 is treated as focused at first. Example:
     * selecting page 2 from page 0 resets dot 0, focuses dot 2 and stores 2.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * The page count comes from dots, but the pages themselves come from gridViews, so the two
     * lists must have the same length and matching order.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dots.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(gridViews.get(position));
            // Each page object is its GridView itself, which is why isViewFromObject compares by
            // identity.
            return gridViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {}

        @Override
        public void finishUpdate(View container) {}

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}
    }
}
