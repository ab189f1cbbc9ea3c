/*
 * Lets the user write a help request, optionally attach one picture, and submit it. A picture
 * comes from the camera or a gallery pick, is cropped, decoded into toShowBitmap and uploaded at
 * once through DataUtils.imageUpload. The upload handler stores the returned URL in photoUrl. The
 * submit button then sends the text and that URL through DataUtils.addHelp, whose handler closes
 * the screen on success. progressDialog is shared by both handlers, and each one dismisses
 * whatever dialog is showing when its reply arrives.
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

public class SendHelpActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private TextView middleTv;
	private ImageView leftIv;
	private RelativeLayout nextBtnRl;

	private EditText phoneEt;
	private ImageView photoIv;
	private ImageView photo2Iv;

	private ProgressDialog progressDialog;
	/**
	 * Set to the gallery file path after request 200 and cleared after request 100 or after use,
	 * so the crop-result branch knows which file to decode.
	 */
	private String imageFilePath;
	/**
	 * URL returned by a successful upload; it is null until then and after the picture is deleted,
	 * and it is passed as it stands to addHelp.
	 */
	private String photoUrl;
	/**
	 * Decoded picture currently attached; non-null means tapping either photo view offers deletion
	 * instead of a choice of source.
	 */
	private Bitmap toShowBitmap;

	private ImageFetcher imageFetcher;

	/**
	 * Screen width in pixels, read once in onCreate and used to size both dialogs.
	 */
	private int width;

	/**
	 * Receives the reply to addHelp: what 0 is success and closes the screen, 1 carries a message
	 * in obj to show, and 2 is a network error; any other code only dismisses the progress dialog.
	 */
	@SuppressLint({ "HandlerLeak" })
	private Handler handlerForAdd = new Handler() {
		public void handleMessage(Message msg) {
			if (null != progressDialog && true == progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("发布成功", SendHelpActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendHelpActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendHelpActivity.this);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(SendHelpActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		imageFetcher = new ImageFetcher(SendHelpActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("发布求助");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);

		phoneEt = (EditText) findViewById(R.id.et_phone);
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		photo2Iv = (ImageView) findViewById(R.id.iv_photo2);
		photo2Iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			// Both photo views follow the same rule: with a picture attached the tap asks to
			// delete it, otherwise it asks for a source.
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.iv_photo2:
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.rl_next_btn:
			String phoneStr = phoneEt.getText().toString();
			// Empty text stops here with a toast, so neither the progress dialog nor the request
			// is started.
			if(TextUtils.isEmpty(phoneStr)){
				ToastWidget.newToast("求助内容不能为空", SendHelpActivity.this);
				return;
			}
			progressDialog = ProgressDialog.show(SendHelpActivity.this, "", "", true, true);
			// photoUrl may still be null when no picture was uploaded; the reply comes back in
			// handlerForAdd.
			DataUtils.addHelp(SharedPreferencesUtils.getSharedPreferences("authToken", SendHelpActivity.this), phoneStr, photoUrl, handlerForAdd, SendHelpActivity.this);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After request 100 the path flag is cleared, and image.jpg in the zmkm folder of external
		// storage is handed to cropImageUri as both source and destination.
		if (100 == requestCode && Activity.RESULT_OK == resultCode) {
			imageFilePath = "";
			File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/" + "image.jpg");
			OtherHelper.cropImageUri(this, Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, 300);
		} else if (200 == requestCode && Activity.RESULT_OK == resultCode) {
			// A gallery pick is resolved to a file path; an empty path shows a format toast and
			// skips cropping, otherwise the picked file is cropped into image2.jpg and the
			// original file is left untouched.
			imageFilePath = OtherHelper.callSystemPhotos(intent, this);
			if (TextUtils.isEmpty(imageFilePath)) {
				ToastWidget.newToast("图片格式有误", this);
			} else {
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/" + "image2.jpg");
				OtherHelper.cropImageUri(this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir), 800, 450, 300);
			}
		} else if (300 == requestCode && Activity.RESULT_OK == resultCode) {
			// Request 300 decodes the crop result: an empty imageFilePath marks the camera route,
			// so showImageFromSystem gets null, while a set path marks the gallery route, so
			// image2.jpg is read and the flag is then cleared.
			progressDialog = ProgressDialog.show(SendHelpActivity.this, "", "", true, true);
			if (TextUtils.isEmpty(imageFilePath)) {
				toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
			} else {
				toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory() + "/zmkm/" + "image2.jpg", toShowBitmap);
				imageFilePath = "";
			}
			// The bitmap is uploaded straight away, and the progress dialog opened above stays up
			// until handlerForUpload answers.
			DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap, handlerForUpload, this);
		}
	}

	/**
	 * On success the returned URL is kept for addHelp and the thumbnail view replaces the
	 * add-picture view; on either failure code the bitmap reference is dropped so the next tap
	 * offers a source again, with a toast only for code 2.
	 */
	@SuppressLint({ "HandlerLeak" })
	private Handler handlerForUpload = new Handler() {
		public void handleMessage(Message msg) {
			if (null != progressDialog && true == progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendHelpActivity.this);
				toShowBitmap = null;
			}
		}

	};

	/**
	 * Shows one of two custom dialogs: with isDel true a confirmation that detaches the picture,
	 * otherwise a choice between camera and gallery; both are laid out the same way.
	 */
	private void showSelectDialog(boolean isDel) {
		if (isDel) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("删除图片")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deleting recycles the bitmap and clears photoUrl, so a later submit
							// sends no picture, and it restores the add-picture view.
							if (null != toShowBitmap) {
								toShowBitmap.recycle();
							}
							toShowBitmap = null;
							photoUrl = null;
							photo2Iv.setImageBitmap(null);
							photo2Iv.setVisibility(View.GONE);
							photoIv.setVisibility(View.VISIBLE);
						}
					})

					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog dialog = customBuilder.create();
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			// The window is pinned 5 px from the left and made 10 px narrower than the screen,
			// leaving equal margins; on a 1080 px screen the dialog is 1070 px wide.
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		} else {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("选择图片源")
					.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							OtherHelper.callSystemCamera(SendHelpActivity.this);
						}
					})

					.setNegativeButton("手机相册", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// Request code 200 routes the picked image back to onActivityResult.
							startActivityForResult(intent, 200);
						}
					});
			Dialog dialog = customBuilder.create();
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		}
	}

}
