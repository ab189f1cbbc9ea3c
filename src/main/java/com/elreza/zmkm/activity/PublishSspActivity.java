/*
 * Lets the user write a short text post, attach up to nine pictures and publish it, either fresh
 * or, when a "uuid" extra is present, starting from pictures already stored on the server. Picture
 * slots 0 to 8 each pair one Bitmap field, one server-path field and one tile view, and a slot
 * counts as taken when its bitmap is non-null or its path is non-empty. A new picture goes through
 * a pick-or-capture step, then a crop step, then an upload into the slot after the last taken one,
 * and that slot's handler stores the returned path. Deleting a slot shifts every later slot down
 * by one, so taken slots always stay contiguous from slot 0. Publishing joins the slot paths with
 * ";" and posts them with the text, and handlerForAdd closes the screen on success.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;

public class PublishSspActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Loads server pictures into the tiles in edit mode; its cache is flushed in onPause and
	 * closed in onDestroy.
	 */
	private ImageFetcher imageFetcher;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private RelativeLayout xzRl;
	private TextView btnTv;
	/**
	 * The add tile, which opens the source dialog. It is hidden only when slot 8's upload
	 * succeeds, and any delete shows it again.
	 */
	private ImageView photoIv;
	/**
	 * Tiles photo2Iv through photo10Iv are slots 0 to 8, bound in onCreate to ids iv_photo10 down
	 * to iv_photo2, so slot 0 is iv_photo10 and slot 8 is iv_photo2.
	 */
	private ImageView photo2Iv;
	private ImageView photo3Iv;
	private ImageView photo4Iv;
	private ImageView photo5Iv;
	private ImageView photo6Iv;
	private ImageView photo7Iv;
	private ImageView photo8Iv;
	private ImageView photo9Iv;
	private ImageView photo10Iv;
	/**
	 * Slot bitmaps: toShowBitmap is slot 0 and toShowBitmap3 through toShowBitmap10 are slots 1 to
	 * 8. A bitmap is set before its upload starts, so a slot in flight already counts as taken.
	 */
	private Bitmap toShowBitmap10;
	private Bitmap toShowBitmap9;
	private Bitmap toShowBitmap8;
	private Bitmap toShowBitmap7;
	private Bitmap toShowBitmap;
	private Bitmap toShowBitmap3;
	private Bitmap toShowBitmap4;
	private Bitmap toShowBitmap5;
	private Bitmap toShowBitmap6;
	/**
	 * Holds the gallery file path after a pick and "" after a capture; the crop-result branch uses
	 * its emptiness to tell which source the crop came from.
	 */
	private String imageFilePath;
	private int sel = 0;
	private String title = ""; // 标题
	private String type = ""; // 类别
	/**
	 * One dialog is shared by publishing and by every upload; each handler dismisses it only if it
	 * is still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Screen width in pixels, read once in onCreate and used to stretch both dialogs.
	 */
	private int width;
	/**
	 * Receives the publish result: what 0 means success, 1 means the server returned a message in
	 * obj, and 2 means a network error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("\u53d1\u5e03\u6210\u529f", PublishSspActivity.this);
				ToastWidget.newToast("\u66f4\u65b0\u6210\u529f", PublishSspActivity.this);
				// On success it returns result code 100 with an "fb" extra to the starting
				// activity and closes, so the post is not sent twice.
				Intent intent = new Intent();
				intent.putExtra("fb", "fb");
				setResult(100, intent);
				finish();
			} else if (1 == msg.what) {
				// The server's message is shown as-is, and the screen stays open so the user can
				// retry.
				ToastWidget.newToast(msg.obj.toString(), PublishSspActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};

	/**
	 * Upload result for slot 8. With what 0, obj is the server path. This handler alone hides the
	 * add tile, because after slot 8 is filled all nine slots are taken.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload8 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl10 = (String) msg.obj;
				photo10Iv.setVisibility(View.VISIBLE);
				photo10Iv.setImageBitmap(toShowBitmap10);
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				// A failed upload drops the bitmap so the slot counts as free again and the next
				// crop reuses it; the tile was never made visible, so nothing needs hiding.
				toShowBitmap10 = null;
			} else if (2 == msg.what) {
				toShowBitmap10 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 7, following the same pattern as slot 8 but leaving the add tile
	 * visible.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload7 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl9 = (String) msg.obj;
				photo9Iv.setVisibility(View.VISIBLE);
				photo9Iv.setImageBitmap(toShowBitmap9);
			} else if (1 == msg.what) {
				toShowBitmap9 = null;
			} else if (2 == msg.what) {
				toShowBitmap9 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 6; a success stores the path in photoUrl8 and shows photo8Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload6 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl8 = (String) msg.obj;
				photo8Iv.setVisibility(View.VISIBLE);
				photo8Iv.setImageBitmap(toShowBitmap8);
			} else if (1 == msg.what) {
				toShowBitmap8 = null;
			} else if (2 == msg.what) {
				toShowBitmap8 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 5, feeding photoUrl7 and photo7Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload5 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl7 = (String) msg.obj;
				photo7Iv.setVisibility(View.VISIBLE);
				photo7Iv.setImageBitmap(toShowBitmap7);
			} else if (1 == msg.what) {
				toShowBitmap7 = null;
			} else if (2 == msg.what) {
				toShowBitmap7 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};

	/**
	 * Upload result for slot 4, feeding photoUrl6 and photo6Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload4 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl6 = (String) msg.obj;
				photo6Iv.setVisibility(View.VISIBLE);
				photo6Iv.setImageBitmap(toShowBitmap6);
			} else if(1 == msg.what) {
				toShowBitmap6 = null;
			}else if (2 == msg.what) {
				toShowBitmap6 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 3, feeding photoUrl5 and photo5Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl5 = (String) msg.obj;
				photo5Iv.setVisibility(View.VISIBLE);
				photo5Iv.setImageBitmap(toShowBitmap5);
			} else if(1 == msg.what) {
				toShowBitmap5 = null;
			}else if (2 == msg.what) {
				toShowBitmap5 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 2, feeding photoUrl4 and photo4Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl4 = (String) msg.obj;
				photo4Iv.setVisibility(View.VISIBLE);
				photo4Iv.setImageBitmap(toShowBitmap4);
			} else if (1 == msg.what) {
				toShowBitmap4 = null;
			} else if (2 == msg.what) {
				toShowBitmap4 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 1, feeding photoUrl3 and photo3Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl3 = (String) msg.obj;
				photo3Iv.setVisibility(View.VISIBLE);
				photo3Iv.setImageBitmap(toShowBitmap3);
			} else if (1 == msg.what) {
				toShowBitmap3 = null;
			} else if (2 == msg.what) {
				toShowBitmap3 = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Upload result for slot 0, feeding photoUrl and photo2Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload0 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
			} else if (1 == msg.what) {
				toShowBitmap = null;
			} else if (2 == msg.what) {
				toShowBitmap = null;
				ToastWidget.newToast(PublishSspActivity.this.getResources().getString(
						R.string.net_error), PublishSspActivity.this);
			}
		};
	};
	/**
	 * Holds the post text, which publishing requires to be non-empty and under 2000 characters.
	 */
	private EditText vercodeEt;
	/**
	 * Server paths for slots 0 to 8 (photoUrl, then photoUrl3 through photoUrl10). They come from
	 * upload handlers or, in edit mode, from intent extras, hold no server prefix, and are joined
	 * into mPicUrl on publish.
	 */
	private String photoUrl;
	private String photoUrl3;
	private String photoUrl4;
	private String photoUrl5;
	private String photoUrl6;
	private String photoUrl7;
	private String photoUrl8;
	private String photoUrl9;
	private String photoUrl10;
	/**
	 * Slot index from 0 to 8 chosen for the latest crop; it picks which bitmap and which handler
	 * the upload uses.
	 */
	private int bitNum = 0;
	/**
	 * The ";"-joined path list last sent to postSsp, rebuilt on every publish tap.
	 */
	private String mPicUrl = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the cache comes after super.onDestroy, and the null check covers a destroy
		// before onCreate assigned the fetcher.
		if (imageFetcher != null)
			imageFetcher.closeCache();
	}

	@Override
	protected void onPause() {
		// The cache is flushed before the activity pauses, so loaded pictures reach disk while the
		// screen may still be killed later.
		if (imageFetcher != null)
			imageFetcher.flushCache();
		super.onPause();
	}

	/**
	 * 初始化ui
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the header, binds the nine tiles in reverse id order and, in edit mode, preloads
		// existing pictures.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gg);
		// Both values are null when the extras are absent. Only title is shown, in btnTv; type is
		// stored but not read anywhere else here.
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		// Set up image cache
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// Caps the in-memory part of the thumbnail cache at a quarter of the share that ImageCache
		// computes.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		DisplayMetrics dm = new DisplayMetrics();
		// Keeps the pixel width for the two dialogs, which are sized to this width minus 10.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; // 屏幕宽度
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.gb);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("随手拍");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.gray1));
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText("下一步");
		rightTv.setOnClickListener(this);
		vercodeEt = (EditText) findViewById(R.id.et_vercode);
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		photo2Iv = (ImageView) findViewById(R.id.iv_photo10);
		photo2Iv.setOnClickListener(this);
		photo3Iv = (ImageView) findViewById(R.id.iv_photo9);
		photo3Iv.setOnClickListener(this);
		photo4Iv = (ImageView) findViewById(R.id.iv_photo8);
		photo4Iv.setOnClickListener(this);
		photo5Iv = (ImageView) findViewById(R.id.iv_photo7);
		photo5Iv.setOnClickListener(this);
		photo6Iv = (ImageView) findViewById(R.id.iv_photo6);
		photo6Iv.setOnClickListener(this);
		photo7Iv = (ImageView) findViewById(R.id.iv_photo5);
		photo7Iv.setOnClickListener(this);
		photo8Iv = (ImageView) findViewById(R.id.iv_photo4);
		photo8Iv.setOnClickListener(this);
		photo9Iv = (ImageView) findViewById(R.id.iv_photo3);
		photo9Iv.setOnClickListener(this);
		photo10Iv = (ImageView) findViewById(R.id.iv_photo2);
		photo10Iv.setOnClickListener(this);
		xzRl = (RelativeLayout) findViewById(R.id.rl_xz_btn);
		btnTv = (TextView) findViewById(R.id.tv_xz_btn);
		btnTv.setText(title);
		// A non-empty "uuid" switches to edit mode, which retitles the header and fills slots from
		// the picUrl extras.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("uuid"))) {
			middleTv.setText(getResources().getString(R.string.sendgg_title));
			// Each tile is shown only if its own extra is non-empty; extras are expected to fill
			// slots from picUrl upward without gaps, because adding and deleting assume taken
			// slots are contiguous.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {
				photo2Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3"))) {
				photo3Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4"))) {
				photo4Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5"))) {
				photo5Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6"))) {
				photo6Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7"))) {
				photo7Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8"))) {
				photo8Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9"))) {
				photo9Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl10"))) {
				photo10Iv.setVisibility(View.VISIBLE);
			}
			// The full address is the stored "imageServer" prefix plus the relative path, but the
			// slot field below keeps only the relative path, so publishing sends paths in the same
			// form the uploads return.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl"), photo2Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl3"), photo3Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl4"), photo4Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl5"), photo5Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl6"), photo6Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl7"), photo7Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl8"), photo8Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl9"), photo9Iv,
						null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl10"))) {
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",PublishSspActivity.this)
								+ getIntent().getStringExtra("picUrl10"),
						photo10Iv, null, false, false);
			}
			// Bitmaps stay null for preloaded slots, so their occupancy rests on these paths
			// alone. A missing extra leaves the field null, which TextUtils.isEmpty treats as an
			// empty slot.
			photoUrl = getIntent().getStringExtra("picUrl");
			photoUrl3 = getIntent().getStringExtra("picUrl3");
			photoUrl4 = getIntent().getStringExtra("picUrl4");
			photoUrl5 = getIntent().getStringExtra("picUrl5");
			photoUrl6 = getIntent().getStringExtra("picUrl6");
			photoUrl7 = getIntent().getStringExtra("picUrl7");
			photoUrl8 = getIntent().getStringExtra("picUrl8");
			photoUrl9 = getIntent().getStringExtra("picUrl9");
			photoUrl10 = getIntent().getStringExtra("picUrl10");
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// Tile ids are routed to the delete dialog, and the header controls close the screen or
		// publish.
		switch (v.getId()) {
		case R.id.iv_photo: // 选择图片
			showSelectDialog(false);
			break;
		// Each filled tile asks for deletion; the raw view id is passed on, and showDelDialog maps
		// it back to a slot.
		case R.id.iv_photo2:
			showDelDialog(R.id.iv_photo2);
			break;
		case R.id.iv_photo3:
			showDelDialog(R.id.iv_photo3);
			break;
		case R.id.iv_photo4:
			showDelDialog(R.id.iv_photo4);
			break;
		case R.id.iv_photo5:
			showDelDialog(R.id.iv_photo5);
			break;
		case R.id.iv_photo6:
			showDelDialog(R.id.iv_photo6);
			break;
		case R.id.iv_photo7:
			showDelDialog(R.id.iv_photo7);
			break;
		case R.id.iv_photo8:
			showDelDialog(R.id.iv_photo8);
			break;
		case R.id.iv_photo9:
			showDelDialog(R.id.iv_photo9);
			break;
		case R.id.iv_photo10:
			showDelDialog(R.id.iv_photo10);
			break;
		case R.id.iv_left: // 返回点击事件
			finish();
			break;
		case R.id.tv_right: // 右上角发布点击事件
			// An empty text aborts before any dialog or request, and the pictures are not
			// required.
			String vercodeStr = vercodeEt.getText().toString();
			if (TextUtils.isEmpty(vercodeStr)) {
				ToastWidget.newToast(
						getResources().getString(R.string.input_nothing_tips),
						PublishSspActivity.this);
				return;
			}
			
			// The limit is strict: 1999 characters pass and 2000 are rejected.
			if(vercodeStr.length()>=2000){
				ToastWidget.newToast("字数超过限制啰(´･_･`)",
						PublishSspActivity.this);
				return;
			}

			// The dialog is indeterminate and cancelable; handlerForAdd dismisses it when the post
			// answers.
			progressDialog = ProgressDialog.show(PublishSspActivity.this, "", "",
					true, true);
			// TextUtils.isEmpty treats null as empty, so no null reaches concat, which would
			// throw. Each later URL gets a leading ";" only when present, so empty slots leave no
			// gap. Example: photoUrl "a", photoUrl3 "b", photoUrl4 empty, photoUrl5 "c" give
			// "a;b;c". If the first slot is empty, the list starts with ";", as in ";b". The
			// fields keep their values; the prefixed forms are held in locals.
			String url = TextUtils.isEmpty(photoUrl)?"":photoUrl;
			String url3 = TextUtils.isEmpty(photoUrl3)?"":";"+photoUrl3;
			String url4 = TextUtils.isEmpty(photoUrl4)?"":";"+photoUrl4;
			String url5 = TextUtils.isEmpty(photoUrl5)?"":";"+photoUrl5;
			String url6 = TextUtils.isEmpty(photoUrl6)?"":";"+photoUrl6;
			String url7 = TextUtils.isEmpty(photoUrl7)?"":";"+photoUrl7;
			String url8 = TextUtils.isEmpty(photoUrl8)?"":";"+photoUrl8;
			String url9 = TextUtils.isEmpty(photoUrl9)?"":";"+photoUrl9;
			String url10 = TextUtils.isEmpty(photoUrl10)?"":";"+photoUrl10;
			mPicUrl = url.concat(url3).concat(url4).concat(url5).concat(url6).
					concat(url7).concat(url8).concat(url9).concat(url10);
			// Posts with the stored "authToken", the raw text and the joined paths; the result
			// arrives on handlerForAdd.
			DataUtils.postSsp(SharedPreferencesUtils.getSharedPreferences("authToken", PublishSspActivity.this),
					vercodeStr, mPicUrl, handlerForAdd, PublishSspActivity.this);
			break;
		}
	}

	/**
	 * 处理处理，返回数据事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code -1 is Activity.RESULT_OK, and cancelled results fall through with nothing
		// changed.
		if (100 == requestCode) {
			if (-1 == resultCode) {
				// Clearing the path marks this crop as camera-sourced, so the crop-result branch
				// reads it with a null path instead of image2.jpg.
				imageFilePath = "";
				File fileDir = new File(Environment.getExternalStorageDirectory()
						+ "/zmkm/image.jpg");
				// Crops image.jpg onto itself; the last argument equals the request code that the
				// crop-result branch below handles.
				OtherHelper
						.cropImageUri(PublishSspActivity.this, Uri.fromFile(fileDir),
								Uri.fromFile(fileDir), 800, 450, 300);
			}
		} else if (200 == requestCode) {
			if (-1 == resultCode) {
				// Request 200 is the gallery pick started in showSelectDialog, and the picked Uri
				// is resolved to a file path.
				imageFilePath = OtherHelper.callSystemPhotos(data,
						PublishSspActivity.this);
				if (TextUtils.isEmpty(imageFilePath)) {
					// An unresolvable pick shows an error toast and does not start a crop, so no
					// slot is touched.
					ToastWidget.newToast("图片格式有误", PublishSspActivity.this);
				} else {
					// 如果不为空，则把该图片作为原图进行裁剪
					File fileDir = new File(Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg");
					// The cropped output goes to image2.jpg, leaving the picked file as it was.
					OtherHelper.cropImageUri(PublishSspActivity.this,
							Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir),
							800, 450, 300);
				}
			}
		} else if (300 == requestCode) {
			if (-1 == resultCode) {
				// The dialog stays up until the chosen slot's upload handler answers.
				progressDialog = ProgressDialog.show(PublishSspActivity.this, "", "",
						true, true);
				// Both branches pick the same slot and differ only in the path passed to
				// showImageFromSystem.
				if (TextUtils.isEmpty(imageFilePath)) {
					// Slots are tested from 7 down to 0, and the first taken one places the new
					// picture just after it. For example, with slots 0 and 1 holding paths and the
					// rest empty, the tests fail down to slot 1, so toShowBitmap4 is filled and
					// bitNum is 2. If nothing is taken, slot 0 is used.
					if(toShowBitmap9!=null || !TextUtils.isEmpty(photoUrl9)){
						// The camera case passes a null path together with the slot's current
						// bitmap.
						toShowBitmap10 = OtherHelper.showImageFromSystem(null, toShowBitmap10);
						bitNum = 8;
					}else if(toShowBitmap8!=null || !TextUtils.isEmpty(photoUrl8)){
						toShowBitmap9 = OtherHelper.showImageFromSystem(null, toShowBitmap9);
						bitNum = 7;
					}else if(toShowBitmap7!=null || !TextUtils.isEmpty(photoUrl7)){
						toShowBitmap8 = OtherHelper.showImageFromSystem(null, toShowBitmap8);
						bitNum = 6;
					}else if(toShowBitmap6!=null || !TextUtils.isEmpty(photoUrl6)){
					toShowBitmap7 = OtherHelper.showImageFromSystem(null, toShowBitmap7);
					bitNum = 5;
					}else if(toShowBitmap5!=null || !TextUtils.isEmpty(photoUrl5)){
						toShowBitmap6 = OtherHelper.showImageFromSystem(null, toShowBitmap6);
						bitNum = 4;
					}else if (toShowBitmap4 != null || !TextUtils.isEmpty(photoUrl4)) {
						toShowBitmap5 = OtherHelper.showImageFromSystem(null, toShowBitmap5);
						bitNum = 3;
					} else if (toShowBitmap3 != null || !TextUtils.isEmpty(photoUrl3)) {
						toShowBitmap4 = OtherHelper.showImageFromSystem(null, toShowBitmap4);
						bitNum = 2;
					} else if (toShowBitmap != null || !TextUtils.isEmpty(photoUrl)) {
						toShowBitmap3 = OtherHelper.showImageFromSystem(null, toShowBitmap3);
						bitNum = 1;
					} else {
						toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
						bitNum = 0;
					}
				} else {
					// The gallery case runs the same downward search, loading the cropped
					// image2.jpg into the chosen slot.
					if(toShowBitmap9!=null || !TextUtils.isEmpty(photoUrl9)){
						toShowBitmap10 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap10);
						bitNum = 8;
					}else if(toShowBitmap8!=null || !TextUtils.isEmpty(photoUrl8)){
						toShowBitmap9 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap9);
						bitNum = 7;
					}else if(toShowBitmap7!=null || !TextUtils.isEmpty(photoUrl7)){
						toShowBitmap8 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap8);
						bitNum = 6;
					}else if(toShowBitmap6!=null || !TextUtils.isEmpty(photoUrl6)){
						toShowBitmap7 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap7);
						bitNum = 5;
					}else if(toShowBitmap5!=null || !TextUtils.isEmpty(photoUrl5)){
						toShowBitmap6 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap6);
						bitNum = 4;
					}else if (toShowBitmap4 != null || !TextUtils.isEmpty(photoUrl4)) {
						toShowBitmap5 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap5);
						bitNum = 3;
					} else if (toShowBitmap3 != null || !TextUtils.isEmpty(photoUrl3)) {
						toShowBitmap4 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap4);
						bitNum = 2;
					} else if (toShowBitmap != null || !TextUtils.isEmpty(photoUrl)) {
						toShowBitmap3 = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap3);
						bitNum = 1;
					} else {
						toShowBitmap = OtherHelper.showImageFromSystem(
								Environment.getExternalStorageDirectory()
										+ "/zmkm/image2.jpg", toShowBitmap);
						bitNum = 0;
					}
					// Resetting the path makes a later camera capture take the null-path branch
					// even if the earlier pick came from the gallery.
					imageFilePath = "";// 置空
				}
				// 上传图片，然后获取服务器生成的图片地址
				if(bitNum==8){
					// bitNum must match the slot filled above: 8 pairs toShowBitmap10 with
					// handlerForUpload8, down to 0 with toShowBitmap and handlerForUpload0. A
					// mismatch would upload one slot's bitmap but record the path in another.
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap10, handlerForUpload8, PublishSspActivity.this);
				} else if(bitNum==7){
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap9, handlerForUpload7, PublishSspActivity.this);
				} else if(bitNum==6){
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap8, handlerForUpload6, PublishSspActivity.this);
				} else if(bitNum==5){
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap7, handlerForUpload5, PublishSspActivity.this);
				} else if(bitNum==4){
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap6, handlerForUpload4, PublishSspActivity.this);
				} else if(bitNum==3){
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap5, handlerForUpload3, PublishSspActivity.this);
				} else if (bitNum == 2) {
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap4, handlerForUpload2, PublishSspActivity.this);
				} else if (bitNum == 1) {
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap3, handlerForUpload1, PublishSspActivity.this);
				} else {
					// bitNum 0 means slot 0, the only case where no earlier slot was taken.
					DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",PublishSspActivity.this), 
							toShowBitmap, handlerForUpload0, PublishSspActivity.this);
				}
			}
		}
	}

	/**
	 * 选择图片源，是拍照还是手机相册
	 * @param isDel
	 */
	private void showSelectDialog(final boolean isDel) {
		// Offers camera or gallery. The crop and the upload happen later in onActivityResult, and
		// the parameter is not read.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				PublishSspActivity.this);
		customBuilder
				.setMessage("选择图片源")
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The camera result is expected under request code 100, handled in
								// onActivityResult.
								OtherHelper
										.callSystemCamera(PublishSspActivity.this);
							}
						})
				.setNegativeButton("手机相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								// Any image type is accepted, and the result comes back under
								// request code 200.
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, 200);
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
		// Attributes are changed after show(), once the window exists, to left-align the dialog
		// with a 5 px inset. For example, a 1080 px screen gives a dialog 1070 px wide starting at
		// x = 5, leaving 5 px on each side.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 删除图片
	 * @param res
	 */
	private void showDelDialog(final int res) {
		// Confirming clears the tapped slot and shifts every later slot down one place, moving
		// bitmap, path and the shown drawable together. The id is captured as final for the
		// listener.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				PublishSspActivity.this);
		customBuilder
				.setMessage("删除图片")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Slot 0 (tile iv_photo10). The steps run in ascending order
								// because each reads slot i+1 before slot i+2 overwrites it;
								// running them in reverse would lose pictures. For example, with
								// slots 0 to 2 taken, slot 1 moves to 0, slot 2 moves to 1, and
								// then slot 3 is empty, so tile photo4Iv (slot 2) is hidden.
								if (res == R.id.iv_photo10) { // 删除第一张图片，则备选图片往前移
									// Unlike the other slots, slot 0 is cleared only if taken, and
									// any freed slot brings back the add tile.
									if (toShowBitmap != null || !TextUtils.isEmpty(photoUrl)) {
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap = null;
										photoUrl=null;
									}
									// Each step moves slot i+1 into slot i if it is taken; the
									// drawable is copied so that preloaded pictures, which have no
									// bitmap, move too.
									if (toShowBitmap3 != null || !TextUtils.isEmpty(photoUrl3)) {
										toShowBitmap=toShowBitmap3;
										photoUrl=photoUrl3;
										photo2Iv.setImageDrawable(photo3Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap3 = null;
										photoUrl3=null;
									} else {
										// An empty next slot means slot i is now the first free
										// one, so its tile is hidden. Tiles after it were already
										// hidden, or are hidden by later steps.
										photo2Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap4 != null || !TextUtils.isEmpty(photoUrl4)) {
										toShowBitmap3=toShowBitmap4;
										photoUrl3=photoUrl4;
										photo3Iv.setImageDrawable(photo4Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap4 = null;
										photoUrl4=null;
									} else {
										photo3Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap5 != null || !TextUtils.isEmpty(photoUrl5)) {
										toShowBitmap4=toShowBitmap5;
										photoUrl4=photoUrl5;
										photo4Iv.setImageDrawable(photo5Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap5 = null;
										photoUrl5=null;
									} else {
										photo4Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap6 != null || !TextUtils.isEmpty(photoUrl6)) {
										toShowBitmap5=toShowBitmap6;
										photoUrl5=photoUrl6;
										photo5Iv.setImageDrawable(photo6Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap6 = null;
										photoUrl6=null;
									} else {
										photo5Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap7 != null || !TextUtils.isEmpty(photoUrl7)) {
										toShowBitmap6=toShowBitmap7;
										photoUrl6=photoUrl7;
										photo6Iv.setImageDrawable(photo7Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap7 = null;
										photoUrl7=null;
									} else {
										photo6Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									// When slot 8 moves down, its tile is hidden here, because no
									// slot exists above it to refill it.
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 1 (tile iv_photo9). It is cleared unconditionally, and the
								// shift starts from slot 2.
								if (res == R.id.iv_photo9) { // 删除第二张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap3 = null;
									photoUrl3=null;
									if (toShowBitmap4 != null || !TextUtils.isEmpty(photoUrl4)) {
										toShowBitmap3=toShowBitmap4;
										photoUrl3=photoUrl4;
										photo3Iv.setImageDrawable(photo4Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap4 = null;
										photoUrl4=null;
									} else {
										photo3Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap5 != null || !TextUtils.isEmpty(photoUrl5)) {
										toShowBitmap4=toShowBitmap5;
										photoUrl4=photoUrl5;
										photo4Iv.setImageDrawable(photo5Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap5 = null;
										photoUrl5=null;
									} else {
										photo4Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap6 != null || !TextUtils.isEmpty(photoUrl6)) {
										toShowBitmap5=toShowBitmap6;
										photoUrl5=photoUrl6;
										photo5Iv.setImageDrawable(photo6Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap6 = null;
										photoUrl6=null;
									} else {
										photo5Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap7 != null || !TextUtils.isEmpty(photoUrl7)) {
										toShowBitmap6=toShowBitmap7;
										photoUrl6=photoUrl7;
										photo6Iv.setImageDrawable(photo7Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap7 = null;
										photoUrl7=null;
									} else {
										photo6Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 2 (tile iv_photo8), which shifts slots 3 to 8 down.
								if (res == R.id.iv_photo8) { // 删除第三张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap4 = null;
									photoUrl4=null;
									if (toShowBitmap5 != null || !TextUtils.isEmpty(photoUrl5)) {
										toShowBitmap4=toShowBitmap5;
										photoUrl4=photoUrl5;
										photo4Iv.setImageDrawable(photo5Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap5 = null;
										photoUrl5=null;
									} else {
										photo4Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap6 != null || !TextUtils.isEmpty(photoUrl6)) {
										toShowBitmap5=toShowBitmap6;
										photoUrl5=photoUrl6;
										photo5Iv.setImageDrawable(photo6Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap6 = null;
										photoUrl6=null;
									} else {
										photo5Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap7 != null || !TextUtils.isEmpty(photoUrl7)) {
										toShowBitmap6=toShowBitmap7;
										photoUrl6=photoUrl7;
										photo6Iv.setImageDrawable(photo7Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap7 = null;
										photoUrl7=null;
									} else {
										photo6Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 3 (tile iv_photo7), which shifts slots 4 to 8 down.
								if (res == R.id.iv_photo7) { // 删除第四张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap5 = null;
									photoUrl5=null;
									if (toShowBitmap6 != null || !TextUtils.isEmpty(photoUrl6)) {
										toShowBitmap5=toShowBitmap6;
										photoUrl5=photoUrl6;
										photo5Iv.setImageDrawable(photo6Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap6 = null;
										photoUrl6=null;
									} else {
										photo5Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap7 != null || !TextUtils.isEmpty(photoUrl7)) {
										toShowBitmap6=toShowBitmap7;
										photoUrl6=photoUrl7;
										photo6Iv.setImageDrawable(photo7Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap7 = null;
										photoUrl7=null;
									} else {
										photo6Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 4 (tile iv_photo6), which shifts slots 5 to 8 down.
								if (res == R.id.iv_photo6) { // 删除第五张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap6 = null;
									photoUrl6=null;
									if (toShowBitmap7 != null || !TextUtils.isEmpty(photoUrl7)) {
										toShowBitmap6=toShowBitmap7;
										photoUrl6=photoUrl7;
										photo6Iv.setImageDrawable(photo7Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap7 = null;
										photoUrl7=null;
									} else {
										photo6Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 5 (tile iv_photo5), which shifts slots 6 to 8 down.
								if (res == R.id.iv_photo5) { // 删除第六张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap7 = null;
									photoUrl7=null;
									if (toShowBitmap8 != null || !TextUtils.isEmpty(photoUrl8)) {
										toShowBitmap7=toShowBitmap8;
										photoUrl7=photoUrl8;
										photo7Iv.setImageDrawable(photo8Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap8 = null;
										photoUrl8=null;
									} else {
										photo7Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 6 (tile iv_photo4), which shifts slots 7 and 8 down.
								if (res == R.id.iv_photo4) { // 删除第七张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap8 = null;
									photoUrl8=null;
									if (toShowBitmap9 != null || !TextUtils.isEmpty(photoUrl9)) {
										toShowBitmap8=toShowBitmap9;
										photoUrl8=photoUrl9;
										photo8Iv.setImageDrawable(photo9Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap9 = null;
										photoUrl9=null;
									} else {
										photo8Iv.setVisibility(View.GONE);
									}
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 7 (tile iv_photo3), which shifts only slot 8 down.
								if (res == R.id.iv_photo3) { // 删除第八张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap9 = null;
									photoUrl9=null;
									if (toShowBitmap10 != null || !TextUtils.isEmpty(photoUrl10)) {
										toShowBitmap9=toShowBitmap10;
										photoUrl9=photoUrl10;
										photo9Iv.setImageDrawable(photo10Iv.getDrawable());
										photoIv.setVisibility(View.VISIBLE);
										toShowBitmap10 = null;
										photoUrl10=null;
										photo10Iv.setVisibility(View.GONE);
									} else {
										photo9Iv.setVisibility(View.GONE);
									}
								}
								// Slot 8 (tile iv_photo2) is the last slot, so it is only cleared
								// and hidden.
								if (res == R.id.iv_photo2) { // 删除第九张图片，则备选图片往前移
									photoIv.setVisibility(View.VISIBLE);
									toShowBitmap10 = null;
									photoUrl10=null;
									photo10Iv.setVisibility(View.GONE);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only closes the dialog, and all slots stay as they
								// were.
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The same 5 px left inset and screen-width-minus-10 sizing as the source dialog.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}
}
