/*
 * Profile-edit screen that fills its fields from the launching intent's extras and stored
 * preferences, and shows the current avatar from the stored image server plus photo path. Tapping
 * the avatar row either offers to delete the freshly picked bitmap or starts a camera or gallery
 * pick. Each pick is cropped and then uploaded, and handlerForUpload stores the returned URL in
 * photoUrl. Submit sends name, a numeric sex code, signature, photoUrl and the auth token through
 * DataUtils.updateMember, and handlerForDel reports the outcome. Sex is picked in SexActivity and
 * read back from the application object in onResume.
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
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;

public class MineEditActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headIv;
	private EditText nameEt;
	private EditText signEt;

	private TextView middleTv;
	private ImageView leftIv;
	private RelativeLayout submitRl;

	private RelativeLayout sexRl;

	private RelativeLayout headIvRl;

	private RelativeLayout headRl;

	private ZMKMApplication zMKMApplication;

	private ImageFetcher imageFetcher;

	private TextView sexTv;

	// 编辑的地址
	private EditText addressEt;

	// 编辑的小区
	private EditText communityEt;

	// 编辑行业
	private TextView jobTv;

	// 编辑职责
	private TextView dutyTv;

	// 图像文件路径
	private String imageFilePath;

	// 图片路径
	private String photoUrl;

	// 拉取的图片
	private Bitmap toShowBitmap;

	/**
	 * Shown while a cropped image is decoded and uploaded; both handlers dismiss it before acting
	 * on their result.
	 */
	private ProgressDialog progressDialog;

	// 屏幕宽度
	private int width;

	// 图片上传
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		// Runs on the main thread with the upload result: 0 carries the server photo URL in
		// msg.obj, 1 and 2 are failures.
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// The stored URL is what a later submit sends; the avatar only changes to the new
				// bitmap once the upload succeeds.
				photoUrl = (String) msg.obj;
				headIv.setImageBitmap(OtherHelper
						.getRoundedCornerBitmap(toShowBitmap));
			} else if (1 == msg.what) {
				// Dropping the bitmap makes the next tap on the avatar row offer a new source
				// instead of deletion.
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						MineEditActivity.this);
				toShowBitmap = null;
			}
		}
	};

	// 资料提交
	@SuppressLint("HandlerLeak")
	private Handler handlerForDel = new Handler() {
		// Receives the profile update result: 0 success, 1 a server message in msg.obj, 2 a
		// network failure.
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// finish() only schedules the close, so the preference write and toast below still
				// run; saving "photo" keeps the cached avatar path in line with what was
				// submitted, including null after a delete.
				finish();
				SharedPreferencesUtils.setSharedPreferences("photo", photoUrl,
						MineEditActivity.this);
				ToastWidget.newToast("更新成功", MineEditActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), MineEditActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						MineEditActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// Lets the in-memory thumbnail cache use a quarter of the available memory.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width of the screen, kept to size the picture dialogs.
		width = dm.widthPixels;

		// 初始化头
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("资料编辑");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);

		headIv = (ImageView) findViewById(R.id.iv_head);

		// 选择性别
		sexRl = (RelativeLayout) findViewById(R.id.rl_2_3);
		sexRl.setOnClickListener(this);

		nameEt = (EditText) findViewById(R.id.tv_name2);
		nameEt.setText(getIntent().getStringExtra("name"));
		zMKMApplication = (ZMKMApplication) getApplication();

		sexTv = (TextView) findViewById(R.id.tv_sex2);
		// Only the extra "1" shows 男; any other value, including a missing extra, shows 女.
		if("1".equals(getIntent().getStringExtra("sex"))){
			sexTv.setText("男");
		}else{
			sexTv.setText("女");
		}

		signEt = (EditText) findViewById(R.id.et_mark2);
		signEt.setText(getIntent().getStringExtra("signature"));

		addressEt = (EditText) findViewById(R.id.et_name52);
		addressEt.setText(getIntent().getStringExtra("address"));
		// Address and community are displayed but locked, and they are not part of the submitted
		// update.
		addressEt.setEnabled(false);

		communityEt = (EditText) findViewById(R.id.et_shenfen2);
		communityEt.setText(getIntent().getStringExtra("communityName"));
		communityEt.setEnabled(false);

		jobTv = (TextView) findViewById(R.id.et_phone2);
		jobTv.setText(getIntent().getStringExtra("job"));

		dutyTv = (TextView) findViewById(R.id.et_zhize);
		dutyTv.setText(getIntent().getStringExtra("duty"));

		// photoUrl starts as the stored path, so submitting without touching the avatar resends
		// the current photo.
		photoUrl = SharedPreferencesUtils.getSharedPreferences("photo", this);
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences(
				"imageServer", this)
				+ SharedPreferencesUtils.getSharedPreferences("photo", this),
				headIv, null, true, false);

		headIvRl = (RelativeLayout) findViewById(R.id.rl_2_1);
		headIvRl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after SexActivity, and overwrites the
		// intent value; 0 shows 男, 1 shows 女, and any other value leaves the text as it is.
		if (0 == zMKMApplication.sex) {
			sexTv.setText("男");
		} else if (1 == zMKMApplication.sex) {
			sexTv.setText("女");
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_2_1:
			// A non-null bitmap means a new picture was picked and uploaded in this session, so
			// the dialog offers to delete it instead of choosing a source.
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;

		case R.id.rl_2_3:
			Intent sexIntent = new Intent(this, SexActivity.class);
			startActivity(sexIntent);
			break;

		case R.id.rl_submit:
			// 提交
			if (TextUtils.isEmpty(nameEt.getText().toString())) {
				ToastWidget.newToast("请输入昵称!", this);
				return;
			}
			String sexStr = sexTv.getText().toString();
			// Turns the displayed label back into a code: 男 becomes 1, 女 becomes 2, and empty or
			// any other text stays 0.
			int sex =0;
			if(TextUtils.isEmpty(sexStr)){
				sex=0;
			}else if("男".equals(sexStr)){
				sex=1;
			}else if("女".equals(sexStr)){
				sex=2;
			}
			DataUtils.updateMember(nameEt.getText().toString(), sex, signEt
					.getText().toString(), photoUrl,
					SharedPreferencesUtils.getSharedPreferences("authToken",
							this), handlerForDel, this);
			break;

		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is treated as a camera capture already written to zmkm/image.jpg; it is
		// cropped in place with request code 300.
		if (100 == requestCode && Activity.RESULT_OK == resultCode) {
			// Clearing the path tells the request-300 branch that this crop came from the camera
			// and not from the gallery.
			imageFilePath = "";
			File fileDir = new File(Environment.getExternalStorageDirectory()
					+ "/zmkm" + "/" + "image.jpg");

			OtherHelper.cropImageUri2(this, Uri.fromFile(fileDir),
					Uri.fromFile(fileDir), 80, 80, 300);
		} else if (200 == requestCode && Activity.RESULT_OK == resultCode) {
			// Resolves the gallery result to a file path; an empty result is reported as a bad
			// image format and nothing is cropped.
			imageFilePath = OtherHelper.callSystemPhotos(data, this);
			if (TextUtils.isEmpty(imageFilePath)) {
				ToastWidget.newToast("图片格式有误", this);
			} else {
				File fileDir = new File(Environment.getExternalStorageDirectory()
						+ "/zmkm" + "/" + "image2.jpg");
				
				// The gallery file is cropped into zmkm/image2.jpg, so the original picture is
				// left untouched.
				OtherHelper.cropImageUri2(this, Uri.fromFile(new File(imageFilePath)),
						Uri.fromFile(fileDir), 80, 80, 300);
			}
		} else if (300 == requestCode && Activity.RESULT_OK == resultCode) {
			// Request 300 is the finished crop: decode the result, then upload it while a progress
			// dialog blocks the screen.
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			// The path left by request 100 or 200 chooses the source: an empty path means the
			// camera crop, otherwise the bitmap is read from image2.jpg.
			if(TextUtils.isEmpty(imageFilePath)){
				toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
			}else{
				toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory()
						+ "/zmkm" + "/" + "image2.jpg", toShowBitmap);
				// Reset so a later camera crop is not mistaken for a gallery crop.
				imageFilePath="";
			}

			// The upload answer arrives in handlerForUpload, which sets photoUrl and the avatar
			// image.
			DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences(
					"authToken", this), toShowBitmap, handlerForUpload, this);
		}
	}

	/**
	 * isDel picks one of two dialogs: deleting the picked picture, or choosing between camera and
	 * gallery.
	 */
	private void showSelectDialog(boolean isDel) {
		if (isDel) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("删除图片")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
									if (null != toShowBitmap) {
										// Recycling frees the pixel memory at once; the field is
										// then nulled so nothing draws the recycled bitmap.
										toShowBitmap.recycle();
									}
									toShowBitmap = null;
									// A null photoUrl means the next submit sends no photo.
									photoUrl = null;
									headIv.setImageBitmap(null);
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			Dialog dialog = customBuilder.create();
			dialog.show();

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// With left gravity, x = 5 and a width of the screen minus 10, the dialog leaves 5 px
			// on each side; on a 1080 px screen it is 1070 px wide starting at x = 5.
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5; // 新位置X坐标
			lp.width = width - 10; // 宽度
			dialogWindow.setAttributes(lp);
		} else {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("选择图片源")
					.setPositiveButton("拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();

									OtherHelper.callSystemCamera(MineEditActivity.this);
								}
							})
					.setNegativeButton("手机相册",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_GET_CONTENT);
									// The gallery answer comes back to onActivityResult as request
									// 200.
									startActivityForResult(intent, 200);
								}
							});
			Dialog dialog = customBuilder.create();
			dialog.show();

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5; // 新位置X坐标
			lp.width = width - 10; // 宽度
			dialogWindow.setAttributes(lp);
		}
	}
}
