/*
 * Screen for writing an ad's text with up to nine pictures, then posting it as new, or updating an
 * existing one when the launching intent carries a non-empty "uuid" extra. Pictures live in nine
 * ordered slots, each made of a bitmap field, a photoUrl field and an ImageView. The add view
 * opens a source chooser; onActivityResult crops the result, puts it in the slot right after the
 * last filled one, and hands it to DataUtils.imageUpload, whose handler for that slot stores the
 * returned URL and shows the view. Tapping a filled view offers deletion, which shifts later slots
 * down so filled slots stay contiguous from slot one. Submit sends the text, the type extra and
 * all nine URLs, and handlerForAdd returns result code 100 on success; every handler is created on
 * the main thread and dismisses the shared progress dialog first.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

/**
 * 发布广告
 */
public class SendGGActivity extends BaseActivity implements View.OnClickListener
{
	// header
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	// content
	private ImageView photoIv, photo2Iv, photo3Iv, photo4Iv, photo5Iv,
		photo6Iv, photo7Iv, photo8Iv, photo9Iv, photo10Iv;
	/**
	 * Its text is the ad body sent on submit; onClick rejects it when it is empty or 2000
	 * characters or longer.
	 */
	private EditText vercodeEt;
	private RelativeLayout xzRl, nextBtnRl;
	private TextView btnTv;

	/**
	 * The nine slot bitmaps in slot order are toShowBitmap, toShowBitmap3 … toShowBitmap10 (there
	 * is no toShowBitmap2), shown by photo2Iv … photo10Iv and paired with photoUrl, photoUrl3 …
	 * photoUrl10. A null bitmap marks an empty slot for both the add and the delete logic, which
	 * keep the filled slots contiguous from the first.
	 */
	private Bitmap toShowBitmap, toShowBitmap3, toShowBitmap4, toShowBitmap5,
		toShowBitmap6, toShowBitmap7, toShowBitmap8, toShowBitmap9,
		toShowBitmap10;
	/**
	 * Shared by the upload and submit flows: each ProgressDialog.show replaces this field, and the
	 * handler that answers dismisses whichever dialog is stored at that moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * bitNum is the zero-based index of the slot the latest picture went into, 0 for toShowBitmap
	 * up to 8 for toShowBitmap10. The 300 branch of onActivityResult sets it and reads it right
	 * away to pick the bitmap and the matching handlerForUploadN.
	 */
	private int sel = 0, bitNum = 0;
	private int width;
	/**
	 * A slot's URL is set only by a successful upload or, in edit mode, from the picUrl extras; a
	 * failed upload nulls the slot's bitmap instead, so the slot counts as empty again.
	 */
	private String photoUrl, photoUrl3, photoUrl4, photoUrl5, photoUrl6,
		photoUrl7, photoUrl8, photoUrl9, photoUrl10;
	/**
	 * Non-empty only between a gallery pick (request 200) and the next 300 result; its emptiness
	 * tells the 300 branch whether to read the cropped image2.jpg or to call showImageFromSystem
	 * with a null path.
	 */
	private String imageFilePath;
	/**
	 * Loads the edit-mode pictures into their views; onPause flushes its cache and onDestroy
	 * closes it.
	 */
	private ImageFetcher imageFetcher;
	/**
	 * Overwritten from the intent in onCreate, where getStringExtra yields null for a missing
	 * extra. title labels btnTv; type goes to postLife as a string but through Integer.parseInt to
	 * putLife, so in edit mode it must be a decimal integer or a NumberFormatException is thrown.
	 */
	private String title = "", type = "";

	/**
	 * Receives the submit answer. what 0 is success, what 1 carries a message in msg.obj, and what
	 * 2 is a network error; any other value only dismisses the spinner.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				// The uuid extra only selects the toast text; the result handed back is the same
				// for a new ad and an update.
				if (TextUtils.isEmpty(getIntent().getStringExtra("uuid")))
				{
					ToastWidget.newToast("发布成功", SendGGActivity.this);
				}
				else
				{
					ToastWidget.newToast("更新成功", SendGGActivity.this);
				}
				Intent intent = new Intent();
				intent.putExtra("fb", "fb");
				// Result code 100 with extra fb is set only here, so a caller can tell a saved ad
				// from the back arrow, which finishes without any result.
				setResult(100, intent);
				finish();
			}
			else if (1 == msg.what)
			{
				ToastWidget.newToast(msg.obj.toString(), SendGGActivity.this);
			}
			else if (2 == msg.what)
			{
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 9 (bitNum 8). On what 0 it keeps msg.obj as photoUrl10 and shows the
	 * bitmap in photo10Iv; what 1 and 2 null toShowBitmap10 so the next pick reuses the slot, and
	 * only 2 shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload8 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl10 = (String) msg.obj;
				photo10Iv.setVisibility(View.VISIBLE);
				photo10Iv.setImageBitmap(toShowBitmap10);
				// With slot 9 filled there is no free slot left, so the add view is hidden;
				// showDelDialog shows it again after any deletion.
				photoIv.setVisibility(View.GONE);
			}
			else if (1 == msg.what)
			{
				// The view is not made visible for a failed picture, and the URL field keeps
				// whatever it held before.
				toShowBitmap10 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap10 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};
	/**
	 * Same contract as handlerForUpload8, for slot 8: toShowBitmap9, photoUrl9 and photo9Iv. The
	 * add view is left alone here, because the slot scan fills slots in order, which leaves slot 9
	 * free.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload7 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl9 = (String) msg.obj;
				photo9Iv.setVisibility(View.VISIBLE);
				photo9Iv.setImageBitmap(toShowBitmap9);
			}
			else if (1 == msg.what)
			{
				toShowBitmap9 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap9 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};
	/**
	 * Upload answer for slot 7 (bitNum 6): toShowBitmap8, photoUrl8 and photo8Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload6 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl8 = (String) msg.obj;
				photo8Iv.setVisibility(View.VISIBLE);
				photo8Iv.setImageBitmap(toShowBitmap8);
			}
			else if (1 == msg.what)
			{
				toShowBitmap8 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap8 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};
	/**
	 * Upload answer for slot 6 (bitNum 5): toShowBitmap7, photoUrl7 and photo7Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload5 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl7 = (String) msg.obj;
				photo7Iv.setVisibility(View.VISIBLE);
				photo7Iv.setImageBitmap(toShowBitmap7);
			}
			else if (1 == msg.what)
			{
				toShowBitmap7 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap7 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 5 (bitNum 4): toShowBitmap6, photoUrl6 and photo6Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload4 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl6 = (String) msg.obj;
				photo6Iv.setVisibility(View.VISIBLE);
				photo6Iv.setImageBitmap(toShowBitmap6);
			}
			else if (1 == msg.what)
			{
				toShowBitmap6 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap6 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 4 (bitNum 3): toShowBitmap5, photoUrl5 and photo5Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload3 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl5 = (String) msg.obj;
				photo5Iv.setVisibility(View.VISIBLE);
				photo5Iv.setImageBitmap(toShowBitmap5);
			}
			else if (1 == msg.what)
			{
				toShowBitmap5 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap5 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 3 (bitNum 2): toShowBitmap4, photoUrl4 and photo4Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload2 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl4 = (String) msg.obj;
				photo4Iv.setVisibility(View.VISIBLE);
				photo4Iv.setImageBitmap(toShowBitmap4);
			}
			else if (1 == msg.what)
			{
				toShowBitmap4 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap4 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 2 (bitNum 1): toShowBitmap3, photoUrl3 and photo3Iv.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload1 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl3 = (String) msg.obj;
				photo3Iv.setVisibility(View.VISIBLE);
				photo3Iv.setImageBitmap(toShowBitmap3);
			}
			else if (1 == msg.what)
			{
				toShowBitmap3 = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap3 = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Upload answer for slot 1 (bitNum 0): toShowBitmap, photoUrl and photo2Iv. The number in each
	 * handler's name equals the bitNum that selects it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload0 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == 0)
			{
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
			}
			else if (1 == msg.what)
			{
				toShowBitmap = null;
			}
			else if (2 == msg.what)
			{
				toShowBitmap = null;
				ToastWidget.newToast(
					getResources().getString(R.string.net_error),
					SendGGActivity.this);
			}
		}
	};

	/**
	 * Closes the fetcher's cache after the superclass teardown; the null check covers a destroy
	 * that happens before onCreate created the fetcher.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		if (imageFetcher != null)
			imageFetcher.closeCache();
	};

	/**
	 * Flushes the fetcher's cache each time the screen leaves the foreground, before the
	 * superclass pause.
	 */
	protected void onPause()
	{
		if (imageFetcher != null)
		{
			imageFetcher.flushCache();
		}
		super.onPause();
	}

	/**
	 * Builds the header, routes clicks from the back arrow, the add view, the nine slot views and
	 * the submit button to onClick, and in edit mode restores the saved pictures and their URLs.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gg);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
			"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		imageFetcher = new ImageFetcher(this, 0);
		// The cache must be attached before the edit-mode loadImage calls below use the fetcher.
		imageFetcher.addImageCache(null, cacheParams);
		// Screen width in pixels; both dialogs use it to span the screen with a 5 px margin on
		// each side.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// head
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.sendgg_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		// content
		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);

		vercodeEt = (EditText) findViewById(R.id.et_vercode);

		// photoIv is the add view. The slot views are bound in reverse id order, so slot 1
		// (photo2Iv) is R.id.iv_photo10 and slot 9 (photo10Iv) is R.id.iv_photo2, which is why
		// onClick and showDelDialog pair ids and slots the other way round.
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
		// Edit mode: each non-empty picUrl extra shows its slot view and loads the picture from
		// the imageServer preference prefix plus that path. The paths are also copied into the URL
		// fields, so an unchanged picture is sent again on submit.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("uuid")))
		{
			middleTv.setText(getResources().getString(R.string.sendgg_title));
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl")))
			{
				photo2Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3")))
			{
				photo3Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4")))
			{
				photo4Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5")))
			{
				photo5Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6")))
			{
				photo6Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7")))
			{
				photo7Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8")))
			{
				photo8Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9")))
			{
				photo9Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl10")))
			{
				photo10Iv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl")))
			{
				// Images loaded here are drawn into the views only. onClick takes them into the
				// toShowBitmap fields, so the slot logic counts them.
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl"), photo2Iv, null,
					false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl3"), photo3Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl4"), photo4Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl5"), photo5Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl6"), photo6Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl7"), photo7Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl8"), photo8Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl9"), photo9Iv,
					null, false, false);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl10")))
			{
				imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)
						+ getIntent().getStringExtra("picUrl10"), photo10Iv,
					null, false, false);
			}
			// Copied even when empty or null, so a missing extra leaves that slot empty both for
			// submit and for shown().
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

	@Override
	public void onClick(View v)
	{
		// Pictures loaded in edit mode are only in their views; they fill their slots from here
		// on, so an added picture goes after them and a deletion shifts them.
		toShowBitmap = shown(toShowBitmap, photoUrl, photo2Iv);
		// Example: when editing an ad whose picUrl and picUrl3 finished loading, toShowBitmap and
		// toShowBitmap3 take the drawn bitmaps, so the next pick lands in slot 3 (toShowBitmap4,
		// bitNum 2) rather than overwriting slot 1.
		toShowBitmap3 = shown(toShowBitmap3, photoUrl3, photo3Iv);
		toShowBitmap4 = shown(toShowBitmap4, photoUrl4, photo4Iv);
		toShowBitmap5 = shown(toShowBitmap5, photoUrl5, photo5Iv);
		toShowBitmap6 = shown(toShowBitmap6, photoUrl6, photo6Iv);
		toShowBitmap7 = shown(toShowBitmap7, photoUrl7, photo7Iv);
		toShowBitmap8 = shown(toShowBitmap8, photoUrl8, photo8Iv);
		toShowBitmap9 = shown(toShowBitmap9, photoUrl9, photo9Iv);
		toShowBitmap10 = shown(toShowBitmap10, photoUrl10, photo10Iv);
		// Every click passes through the sync above first, so the delete dialog and the next add
		// both see edit-mode pictures as filled slots. iv_photo opens the source chooser, and each
		// slot view opens the delete dialog for its own id.
		switch (v.getId())
		{
			case R.id.iv_photo:
				showSelectDialog(false);
				break;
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
			case R.id.rl_next_btn:
				String vercodeStr = vercodeEt.getText().toString();
				// Both checks run before the spinner appears, so a rejected text starts no
				// request; only an accepted one reaches DataUtils, which answers on handlerForAdd.
				if (TextUtils.isEmpty(vercodeStr))
				{
					ToastWidget.newToast(
						getResources().getString(R.string.input_nothing_tips),
						SendGGActivity.this);
				}
				else if (vercodeStr.length() >= 2000)
				{
					ToastWidget.newToast("字数超过限制啰(´･_･`)",
						SendGGActivity.this);
				}
				else
				{
					// The last two arguments make the spinner indeterminate and cancelable; it has
					// an empty title and message.
					progressDialog = ProgressDialog.show(SendGGActivity.this,
						"", "", true, true);
					if (TextUtils.isEmpty(getIntent().getStringExtra("uuid")))
					{
						// postLife runs when there is no uuid, putLife updates the ad named by it.
						// The URL fields go in slot order, with unused ones as null.
						DataUtils.postLife(
							SharedPreferencesUtils
								.getSharedPreferences("authToken",
									SendGGActivity.this), "", vercodeStr, type,
							photoUrl, photoUrl3, photoUrl4, photoUrl5,
							photoUrl6, photoUrl7, photoUrl8, photoUrl9,
							photoUrl10, handlerForAdd, SendGGActivity.this);
					}
					else
					{
						// putLife also takes the uuid extra and the type parsed as an int.
						DataUtils.putLife(
							SharedPreferencesUtils
								.getSharedPreferences("authToken",
									SendGGActivity.this), getIntent().getStringExtra("uuid"), "",
							vercodeStr, Integer.parseInt(type), photoUrl, photoUrl3, photoUrl4,
							photoUrl5, photoUrl6, photoUrl7, photoUrl8, photoUrl9,
							photoUrl10, handlerForAdd, SendGGActivity.this);
					}
				}
				break;
			// Finishing here sets no result, so the caller receives RESULT_CANCELED.
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}

	/** The slot's bitmap, or for a slot holding a loaded picUrl… picture the one its view shows. */
	private Bitmap shown(Bitmap bitmap, String url, ImageView view)
	{
		// A stored bitmap wins. Otherwise the view's bitmap is used only when the slot has a
		// non-empty URL and the view already holds a BitmapDrawable, so a slot with no URL, or
		// with a picture that is still loading, stays null.
		return bitmap == null && !TextUtils.isEmpty(url) && view.getDrawable() instanceof BitmapDrawable
			? ((BitmapDrawable) view.getDrawable()).getBitmap() : bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 100 crops /zmkm/image.jpg on external storage onto itself. Clearing
		// imageFilePath sends the later 300 result down the null-path route, and the crop's last
		// argument equals the request code handled below.
		if (100 == requestCode && Activity.RESULT_OK == resultCode)
		{
			imageFilePath = "";
			File fileDir = new File(
				Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
			OtherHelper.cropImageUri(SendGGActivity.this,
				Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, 300);
		}
		else if (200 == requestCode && Activity.RESULT_OK == resultCode)// 从系统相册
		{
			// Answer to the gallery picker in showSelectDialog. An empty path from
			// callSystemPhotos shows a format error and stops; otherwise the file is cropped into
			// /zmkm/image2.jpg and the non-empty path is kept for the 300 branch.
			imageFilePath = OtherHelper.callSystemPhotos(data,
				SendGGActivity.this);
			if (TextUtils.isEmpty(imageFilePath))
			{
				ToastWidget.newToast("图片格式有误", SendGGActivity.this);
			}
			else
			{
				File fileDir2 = new File(Environment
					.getExternalStorageDirectory() + "/zmkm/image2.jpg");
				OtherHelper.cropImageUri(SendGGActivity.this,
					Uri.fromFile(new File(imageFilePath)),
					Uri.fromFile(fileDir2), 800, 450, 300);
			}
		}
		else if (300 == requestCode && Activity.RESULT_OK == resultCode)
		{
			// This spinner is dismissed by whichever upload handler bitNum selects below.
			progressDialog = ProgressDialog.show(SendGGActivity.this, "", "",
				true, true);
			// Both halves scan from slot 9 down and fill the slot just after the last filled one,
			// recording its index in bitNum. Example: with slots 1 to 3 filled, toShowBitmap4 is
			// the first non-null found, so toShowBitmap5 is loaded and bitNum becomes 3. With
			// nothing filled, the final else loads toShowBitmap with bitNum 0; the target slot's
			// current bitmap goes in as the second argument.
			if (TextUtils.isEmpty(imageFilePath))
			{
				if (toShowBitmap9 != null)
				{
					toShowBitmap10 = OtherHelper.showImageFromSystem(null,
						toShowBitmap10);
					bitNum = 8;
				}
				else if (toShowBitmap8 != null)
				{
					toShowBitmap9 = OtherHelper.showImageFromSystem(null,
						toShowBitmap9);
					bitNum = 7;
				}
				else if (toShowBitmap7 != null)
				{
					toShowBitmap8 = OtherHelper.showImageFromSystem(null,
						toShowBitmap8);
					bitNum = 6;
				}
				else if (toShowBitmap6 != null)
				{
					toShowBitmap7 = OtherHelper.showImageFromSystem(null,
						toShowBitmap7);
					bitNum = 5;
				}
				else if (toShowBitmap5 != null)
				{
					toShowBitmap6 = OtherHelper.showImageFromSystem(null,
						toShowBitmap6);
					bitNum = 4;
				}
				else if (toShowBitmap4 != null)
				{
					toShowBitmap5 = OtherHelper.showImageFromSystem(null,
						toShowBitmap5);
					bitNum = 3;
				}
				else if (toShowBitmap3 != null)
				{
					toShowBitmap4 = OtherHelper.showImageFromSystem(null,
						toShowBitmap4);
					bitNum = 2;
				}
				else if (toShowBitmap != null)
				{
					toShowBitmap3 = OtherHelper.showImageFromSystem(null,
						toShowBitmap3);
					bitNum = 1;
				}
				else
				{
					toShowBitmap = OtherHelper.showImageFromSystem(null,
						toShowBitmap);
					bitNum = 0;
				}
			}
			else
			{
				// Gallery route: the same slot scan, but the picture is read from the cropped
				// image2.jpg.
				if (toShowBitmap9 != null)
				{
					toShowBitmap10 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap10);
					bitNum = 8;
				}
				else if (toShowBitmap8 != null)
				{
					toShowBitmap9 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap9);
					bitNum = 7;
				}
				else if (toShowBitmap7 != null)
				{
					toShowBitmap8 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap8);
					bitNum = 6;
				}
				else if (toShowBitmap6 != null)
				{
					toShowBitmap7 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap7);
					bitNum = 5;
				}
				else if (toShowBitmap5 != null)
				{
					toShowBitmap6 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap6);
					bitNum = 4;
				}
				else if (toShowBitmap4 != null)
				{
					toShowBitmap5 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap5);
					bitNum = 3;
				}
				else if (toShowBitmap3 != null)
				{
					toShowBitmap4 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap4);
					bitNum = 2;
				}
				else if (toShowBitmap != null)
				{
					toShowBitmap3 = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap3);
					bitNum = 1;
				}
				else
				{
					toShowBitmap = OtherHelper.showImageFromSystem(
						Environment.getExternalStorageDirectory()
							+ "/zmkm/image2.jpg", toShowBitmap);
					bitNum = 0;
				}
				// Reset after use, so a later 300 result reads image2.jpg only if a new gallery
				// pick sets the path again.
				imageFilePath = "";
			}
			// bitNum was just set to a value from 0 to 8, so exactly one branch below matches and
			// uploads slot bitNum+1 to handlerForUpload with that number. The 3-to-0 cases form
			// one else-if chain and the higher ones are separate ifs, which gives the same single
			// match.
			if (bitNum == 8)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap10,
					handlerForUpload8, SendGGActivity.this);
			}
			if (bitNum == 7)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap9,
					handlerForUpload7, SendGGActivity.this);
			}
			if (bitNum == 6)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap8,
					handlerForUpload6, SendGGActivity.this);
			}
			if (bitNum == 5)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap7,
					handlerForUpload5, SendGGActivity.this);
			}
			if (bitNum == 4)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap6,
					handlerForUpload4, SendGGActivity.this);
			}
			if (bitNum == 3)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap5,
					handlerForUpload3, SendGGActivity.this);
			}
			else if (bitNum == 2)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap4,
					handlerForUpload2, SendGGActivity.this);
			}
			else if (bitNum == 1)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap3,
					handlerForUpload1, SendGGActivity.this);
			}
			else if (bitNum == 0)
			{
				DataUtils.imageUpload(SharedPreferencesUtils
					.getSharedPreferences("authToken",
						SendGGActivity.this), toShowBitmap,
					handlerForUpload0, SendGGActivity.this);
			}

		}
	}

	/**
	 * 上传图片弹出提示
	 */
	private void showSelectDialog(boolean isDel)
	{
		Dialog dialog;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(SendGGActivity.this);
		customBuilder.setMessage("选择图片源")
			.setPositiveButton("拍照", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					OtherHelper.callSystemCamera(SendGGActivity.this);
				}
			})
			.setNegativeButton("手机相册", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, 200);
				}
			});
		dialog = customBuilder.create();
		dialog.show();
		// The layout is changed after show(): the window is anchored left at x 5 and made width -
		// 10 wide, so on a 1080 px screen it is 1070 px wide with 5 px free on each side.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow
			.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * On confirm, the slot whose view id is res is emptied and each later slot moves one place
	 * down, with its bitmap and URL, into the previous view. A view whose next slot is empty is
	 * hidden, which removes the last view used before the deletion. Cancel only dismisses the
	 * dialog.
	 */
	private void showDelDialog(final int res)
	{
		Dialog dialog;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(SendGGActivity.this);
		customBuilder
			.setMessage("删除图片")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// Example: slots 1, 2 and 3 are filled and iv_photo10 (slot 1) is deleted.
					// Slot 1 is cleared, slot 2 moves into photo2Iv, slot 3 moves into photo3Iv,
					// and toShowBitmap5 being null hides photo4Iv and every later view. Two filled
					// slots remain, and the add view is visible again.
					if (res == R.id.iv_photo10)
					{
						// The cleared slot's own view is not hidden here; the next check hides it
						// only when nothing moves into it.
						if (toShowBitmap != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap = null;
							photoUrl = null;
						}
						if (toShowBitmap3 != null)
						{
							toShowBitmap = toShowBitmap3;
							photoUrl = photoUrl3;
							photo2Iv.setImageBitmap(toShowBitmap);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap3 = null;
							photoUrl3 = null;

						}
						else
						{
							photo2Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap4 != null)
						{
							toShowBitmap3 = toShowBitmap4;
							photoUrl3 = photoUrl4;
							photo3Iv.setImageBitmap(toShowBitmap3);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap4 = null;
							photoUrl4 = null;
						}
						else
						{
							photo3Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap5 != null)
						{
							toShowBitmap4 = toShowBitmap5;
							photoUrl4 = photoUrl5;
							photo4Iv.setImageBitmap(toShowBitmap4);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap5 = null;
							photoUrl5 = null;
						}
						else
						{
							photo4Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap6 != null)
						{
							toShowBitmap5 = toShowBitmap6;
							photoUrl5 = photoUrl6;
							photo5Iv.setImageBitmap(toShowBitmap5);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap6 = null;
							photoUrl6 = null;
						}
						else
						{
							photo5Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap7 != null)
						{
							toShowBitmap6 = toShowBitmap7;
							photoUrl6 = photoUrl7;
							photo6Iv.setImageBitmap(toShowBitmap6);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						else
						{
							photo6Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							// Moving slot 9 down empties the last slot, so photo10Iv is hidden
							// here because no later check covers it.
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo9 is slot 2 (toShowBitmap3, photo3Iv); it runs the same shift from
					// its own slot and leaves slot 1 untouched.
					if (res == R.id.iv_photo9)
					{
						if (toShowBitmap3 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap3 = null;
							photoUrl3 = null;
						}
						if (toShowBitmap4 != null)
						{
							toShowBitmap3 = toShowBitmap4;
							photoUrl3 = photoUrl4;
							photo3Iv.setImageBitmap(toShowBitmap3);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap4 = null;
							photoUrl4 = null;
						}
						else
						{
							photo3Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap5 != null)
						{
							toShowBitmap4 = toShowBitmap5;
							photoUrl4 = photoUrl5;
							photo4Iv.setImageBitmap(toShowBitmap4);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap5 = null;
							photoUrl5 = null;
						}
						else
						{
							photo4Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap6 != null)
						{
							toShowBitmap5 = toShowBitmap6;
							photoUrl5 = photoUrl6;
							photo5Iv.setImageBitmap(toShowBitmap5);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap6 = null;
							photoUrl6 = null;
						}
						else
						{
							photo5Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap7 != null)
						{
							toShowBitmap6 = toShowBitmap7;
							photoUrl6 = photoUrl7;
							photo6Iv.setImageBitmap(toShowBitmap6);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						else
						{
							photo6Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo8 is slot 3 (toShowBitmap4, photo4Iv); the shift starts there.
					if (res == R.id.iv_photo8)
					{
						if (toShowBitmap4 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap4 = null;
							photoUrl4 = null;
						}
						if (toShowBitmap5 != null)
						{
							toShowBitmap4 = toShowBitmap5;
							photoUrl4 = photoUrl5;
							photo4Iv.setImageBitmap(toShowBitmap4);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap5 = null;
							photoUrl5 = null;
						}
						else
						{
							photo4Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap6 != null)
						{
							toShowBitmap5 = toShowBitmap6;
							photoUrl5 = photoUrl6;
							photo5Iv.setImageBitmap(toShowBitmap5);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap6 = null;
							photoUrl6 = null;
						}
						else
						{
							photo5Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap7 != null)
						{
							toShowBitmap6 = toShowBitmap7;
							photoUrl6 = photoUrl7;
							photo6Iv.setImageBitmap(toShowBitmap6);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						else
						{
							photo6Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo7 is slot 4 (toShowBitmap5, photo5Iv).
					if (res == R.id.iv_photo7)
					{
						if (toShowBitmap5 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap5 = null;
							photoUrl5 = null;
						}
						if (toShowBitmap6 != null)
						{
							toShowBitmap5 = toShowBitmap6;
							photoUrl5 = photoUrl6;
							photo5Iv.setImageBitmap(toShowBitmap5);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap6 = null;
							photoUrl6 = null;
						}
						else
						{
							photo5Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap7 != null)
						{
							toShowBitmap6 = toShowBitmap7;
							photoUrl6 = photoUrl7;
							photo6Iv.setImageBitmap(toShowBitmap6);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						else
						{
							photo6Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo6 is slot 5 (toShowBitmap6, photo6Iv), the one id whose number
					// matches its field.
					if (res == R.id.iv_photo6)
					{
						if (toShowBitmap6 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap6 = null;
							photoUrl6 = null;
						}
						if (toShowBitmap7 != null)
						{
							toShowBitmap6 = toShowBitmap7;
							photoUrl6 = photoUrl7;
							photo6Iv.setImageBitmap(toShowBitmap6);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						else
						{
							photo6Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo5 is slot 6 (toShowBitmap7, photo7Iv).
					if (res == R.id.iv_photo5)
					{
						if (toShowBitmap7 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap7 = null;
							photoUrl7 = null;
						}
						if (toShowBitmap8 != null)
						{
							toShowBitmap7 = toShowBitmap8;
							photoUrl7 = photoUrl8;
							photo7Iv.setImageBitmap(toShowBitmap7);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						else
						{
							photo7Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo4 is slot 7 (toShowBitmap8, photo8Iv).
					if (res == R.id.iv_photo4)
					{
						if (toShowBitmap8 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap8 = null;
							photoUrl8 = null;
						}
						if (toShowBitmap9 != null)
						{
							toShowBitmap8 = toShowBitmap9;
							photoUrl8 = photoUrl9;
							photo8Iv.setImageBitmap(toShowBitmap8);
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						else
						{
							photo8Iv.setVisibility(View.GONE);
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// iv_photo3 is slot 8 (toShowBitmap9, photo9Iv); only slot 9 can move down
					// into it.
					if (res == R.id.iv_photo3)
					{
						if (toShowBitmap9 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							toShowBitmap9 = null;
							photoUrl9 = null;
						}
						if (toShowBitmap10 != null)
						{
							toShowBitmap9 = toShowBitmap10;
							photoUrl9 = photoUrl10;
							photo9Iv.setImageBitmap(toShowBitmap9);
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
						else
						{
							photo9Iv.setVisibility(View.GONE);
						}
					}
					// Slot 9 has no later slot to move, so deleting it only clears it and hides
					// photo10Iv; if slot 9 is already empty, confirming changes nothing.
					if (res == R.id.iv_photo2)
					{
						if (toShowBitmap10 != null)
						{
							photoIv.setVisibility(View.VISIBLE);
							photo10Iv.setVisibility(View.GONE);
							toShowBitmap10 = null;
							photoUrl10 = null;
						}
					}

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		// Placed full width, just like the source chooser in showSelectDialog.
		dialog = customBuilder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow
			.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}

}
