/*
 * Screen with a header back button and the app's version name, which also carries a feedback form
 * and an image pick, crop and upload flow. Photo taps open a source chooser or a delete dialog.
 * Camera and gallery results return through onActivityResult as request 100 or 200, and both start
 * a crop with 300 as its last argument. The 300 branch then loads the cropped bitmap and uploads
 * it. Each network call shows a ProgressDialog that the matching Handler dismisses before acting
 * on msg.what (0 success, 1 server message, 2 network error), and imageFilePath tells the 300
 * branch which file was cropped.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

/**
 * <p>
 * Description:关于我们
 * </p>
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	// 顶部栏
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView versionTxt;

	private ProgressDialog progressDialog;
	private ImageFetcher imageFetcher;

	/**
	 * Screen width in pixels, read in onCreate and used to size both dialogs in showSelectDialog.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// Memory cache share for this fetcher's "thumbs" cache is set to 0.25.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		// 分辨率适配
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// initTopLayout
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("关于我们");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		versionTxt = (TextView) findViewById(R.id.tv_brand);
		PackageManager manager = this.getPackageManager();
		try {
			// Flag 0 asks only for basic package info; if the lookup fails, the version text keeps
			// its layout default.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionTxt.setText("v " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击监听事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			// A bitmap already on screen means the tap offers deletion; otherwise it offers
			// choosing a source.
			if (toShowBitmap != null) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.iv_photo2:
			if (toShowBitmap != null) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.rl_next_btn:
			String phoneStr = phoneEt.getText().toString();
			// Empty feedback is rejected with a toast before any progress dialog is shown, so
			// nothing is left to dismiss.
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast("内容不能为空", AboutActivity.this);
				return;
			}

			// Indeterminate, cancelable dialog with empty title and message; handlerForAdd
			// dismisses it when addFeed reports back.
			progressDialog = ProgressDialog.show(AboutActivity.this, "", "", true, true);
			DataUtils.addFeed(phoneStr, null, SharedPreferencesUtils.getSharedPreferences("authToken",  this),
					handlerForAdd, this);

			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Handler 提交意见反馈
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Success closes the screen; code 1 shows the text carried in msg.obj, code 2 a
			// generic network error, and any other code only dismisses the dialog.
			if (msg.what == 0) {
				ToastWidget.newToast("感谢您的意见反馈~", AboutActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), AboutActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AboutActivity.this);
			}
		};
	};

	private EditText phoneEt;
	private ImageView photoIv;
	private ImageView photo2Iv;
	private String photoUrl;
	private String imageFilePath;
	private Bitmap toShowBitmap;
	private RelativeLayout nextBtnRl;

	/**
	 * 回调处理
	 * 
	 * @param requestCode 100 拍照，200 相册，300 裁剪
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (100 == requestCode && Activity.RESULT_OK == resultCode) {
			// An empty path marks a camera result, so the crop branch later takes the null-path
			// call instead of image2.jpg; the camera file is cropped onto itself.
			imageFilePath = "";
			File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
			OtherHelper.cropImageUri(this, Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, 300);
		} else if (200 == requestCode && Activity.RESULT_OK == resultCode) {// 读取相册图片后改变此图像的大小
			// Gallery branch: resolve the picked content to a file path, whose non-empty value
			// signals the crop branch, then crop it into image2.jpg.
			imageFilePath = OtherHelper.callSystemPhotos(data, this);
			if (TextUtils.isEmpty(imageFilePath)) {
				ToastWidget.newToast("图片格式有误", AboutActivity.this);
			} else {
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg");
				OtherHelper.cropImageUri(this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir), 800, 450,
						300);
			}
		} else if (300 == requestCode && Activity.RESULT_OK == resultCode == true) {
			//设置头像
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			// Chooses the file to decode from what imageFilePath says about the source, then
			// clears it so a later camera crop is not taken for a gallery one.
			if (TextUtils.isEmpty(imageFilePath)) {
				toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
			} else {
				toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory()
						+ "/zmkm/image2.jpg", toShowBitmap);
				imageFilePath = "";
			}

			// The token stored under "authToken" is sent with the bitmap; handlerForUpload
			// receives the outcome.
			DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken",  this), toShowBitmap,
					handlerForUpload, this);
		}

	}

	/**
	 * Handler 图片上传
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On success the returned URL is kept and the preview replaces the placeholder; on
			// failure the bitmap reference is dropped, so the next tap offers a new pick rather
			// than deletion.
			if (msg.what == 0) {
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AboutActivity.this);
				toShowBitmap = null;
			}
		};
	};

	/**
	 * 展示对话框
	 * 
	 * @param isDel true 删除图片，false 选择图片源
	 */
	private void showSelectDialog(boolean isDel) {
		final Dialog dialog;
		if (isDel) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("删除图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// Frees the bitmap, forgets the uploaded URL and swaps back to the
					// placeholder, so the next tap offers picking again.
					if (toShowBitmap != null)
						toShowBitmap.recycle();
					toShowBitmap = null;
					photoUrl = null;
					photo2Iv.setImageBitmap(null);
					photo2Iv.setVisibility(View.GONE);
					photoIv.setVisibility(View.VISIBLE);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = customBuilder.create();

			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// With left gravity, x 5 and a width of screen minus 10 leave 5 px on each side: on a
			// 1080 px screen the dialog spans 5 to 1075.
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		} else {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("选择图片源").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OtherHelper.callSystemCamera(AboutActivity.this);
				}
			}).setNegativeButton("手机相册", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 打开系统相册
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 200);
				}
			});
			dialog = customBuilder.create();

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
