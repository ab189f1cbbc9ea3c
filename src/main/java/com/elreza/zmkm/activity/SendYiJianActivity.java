/*
 * Runs the feedback form, where the user types a suggestion, can attach one photo, and submits
 * both. Tapping a photo view either offers camera or gallery, or, once a bitmap is held, offers to
 * delete it. A picked image is sent to an external crop screen, and the cropped result comes back
 * through onActivityResult. That result is loaded into toShowBitmap and uploaded, and
 * handlerForUpload stores the returned URL in photoUrl. Submitting sends the text and photoUrl
 * through DataUtils.addFeed, and handlerForAdd closes the screen on success.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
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

public class SendYiJianActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView leftIv,photo2Iv;
	private TextView middleTv,rightTv;
	private EditText phoneEt;
	private ProgressDialog progressDialog;
	private RelativeLayout headRl,nextBtnRl;
	private ImageFetcher imageFetcher;
	private String imageFilePath,photoUrl;
	private Bitmap toShowBitmap;
	private ImageView photoIv;
	/**
	 * Screen width in pixels, read once in onCreate and used to size each dialog's width.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);
    	
		// The image cache is set up here, but no other code in this file uses imageFetcher.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(SendYiJianActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

		imageFetcher = new ImageFetcher(SendYiJianActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		DisplayMetrics dm = new DisplayMetrics();   
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		width = dm.widthPixels;
    	headRl = (RelativeLayout) findViewById(R.id.rl_header);
    	headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
    	leftIv = (ImageView) this.findViewById(R.id.iv_left);
    	leftIv.setBackgroundResource(R.drawable.fh);
    	leftIv.setVisibility(View.VISIBLE);
    	leftIv.setOnClickListener(this);
    	rightTv=(TextView) this.findViewById(R.id.tv_right);
    	rightTv.setVisibility(View.VISIBLE);
    	rightTv.setText("提交");
    	rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
    	rightTv.setOnClickListener(this);
    	middleTv = (TextView) this.findViewById(R.id.tv_middle);
        middleTv.setText("意见反馈");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);
		// The bottom button is hidden; submission goes through the header's right-hand text
		// (tv_right) instead.
		nextBtnRl.setVisibility(View.GONE);
		
		phoneEt = (EditText) findViewById(R.id.et_phone);
		phoneEt.setHint("请留下宝贵建议，帮助我们更好的提升服务～");
		
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		// Both photo views act on the same toShowBitmap state, so either tap opens the same dialog.
		photo2Iv = (ImageView) findViewById(R.id.iv_photo2);
		photo2Iv.setOnClickListener(this);
    	
		((TextView)findViewById(R.id.tv_send)).setText("提交");
	}

    /**
     * isDel true builds a confirm-delete dialog, and false builds a source picker whose camera
     * button calls OtherHelper and whose gallery button starts an image chooser with request code
     * 200.
     */
    private void showSelectDialog(boolean isDel){
    	if(isDel){
	    	CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
	    	customBuilder.setMessage("删除图片")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					// The delete clears both toShowBitmap and photoUrl, so a later submit sends no
					// photo, and the next tap opens the source picker again.
					if(toShowBitmap!=null){
						toShowBitmap.recycle();
					}
					toShowBitmap = null;
					photoUrl = null;
					photo2Iv.setImageBitmap(null);
					photo2Iv.setVisibility(View.GONE);
					photoIv.setVisibility(View.VISIBLE);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog = customBuilder.create();
			dialog.show();
	
			// Both branches place the dialog at the left edge offset by 5 px, with a width of
			// screen width minus 10, leaving a 5 px gap on each side; a 1080 px screen gives a
			// 1070 px wide dialog.
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5; // 新位置X坐标
			lp.width = width-10; // 宽度
			dialogWindow.setAttributes(lp);
    	}else{
        	CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        	customBuilder.setMessage("选择图片源")
			.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int arg1) {
					dialog.dismiss();
					OtherHelper.callSystemCamera(SendYiJianActivity.this);
				}
			}).setNegativeButton("手机相册", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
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
			Dialog dialog = customBuilder.create();
			dialog.show();

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5; // 新位置X坐标
			lp.width = width-10; // 宽度
			dialogWindow.setAttributes(lp);
    	}
    }
    @SuppressLint("HandlerLeak") 
    private Handler handlerForUpload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// On success (what == 0) msg.obj carries the uploaded image's URL, and the preview
				// view replaces the placeholder view.
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				// Clearing the bitmap on failure makes the next photo tap offer the source picker
				// rather than the delete dialog.
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
				toShowBitmap = null;
			}
		}
	};
    @SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("感谢您的意见反馈~", SendYiJianActivity.this);
				SendYiJianActivity.this.finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendYiJianActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo2:
			if(toShowBitmap != null) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.iv_photo:
			if(toShowBitmap != null) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.tv_right:
			// The et_phone field holds the feedback text here despite its id; empty input stops
			// with a toast and sends no request.
			String phoneStr = phoneEt.getText().toString();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast("内容不能为空", SendYiJianActivity.this);
				break;
            }
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			// photoUrl is null unless an upload succeeded and the photo was not deleted
			// afterwards.
			DataUtils.addFeed(phoneStr, photoUrl, SharedPreferencesUtils.getSharedPreferences("authToken", this), handlerForAdd, this);
	    	break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled results in all three branches are ignored.
		if (100 == requestCode && -1 == resultCode) {
			// Blanking imageFilePath marks this as the camera path, so the request code 300 branch
			// below loads with a null path.
			imageFilePath = "";
			File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
			OtherHelper.cropImageUri(SendYiJianActivity.this, Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, 300);
		} else if (200 == requestCode && -1 == resultCode){
			// A gallery pick is resolved to a file path, then cropped from that file into
			// image2.jpg.
			imageFilePath = OtherHelper.callSystemPhotos(data, SendYiJianActivity.this);
			if(TextUtils.isEmpty(imageFilePath)){
				ToastWidget.newToast("图片格式有误", SendYiJianActivity.this);
			} else {
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg");
				OtherHelper.cropImageUri(SendYiJianActivity.this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir), 800, 450, 300);
			}
		} else if (300 == requestCode && -1 == resultCode){
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			// This tells the two paths apart: camera leaves imageFilePath empty, while gallery
			// leaves its source path, so image2.jpg is read and the path is reset for the next
			// pick.
			if(TextUtils.isEmpty(imageFilePath)) {
				toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
			} else {
				toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg", toShowBitmap);
				imageFilePath = "";
			}
			// The upload uses the stored auth token, and handlerForUpload dismisses the progress
			// dialog shown above.
			DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap, handlerForUpload, this);
		}
	}

}
