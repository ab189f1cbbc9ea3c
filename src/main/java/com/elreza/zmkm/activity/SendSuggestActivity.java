/*
 * Lets the user write a complaint or suggestion, add at most one photo, and submit it. A photo
 * comes from the camera (result code 100) or the gallery (result code 200), and both go through a
 * crop step whose result (code 300) is loaded into toShowBitmap. That bitmap is uploaded straight
 * away, and the returned URL is kept in photoUrl. Submitting sends the text together with
 * photoUrl, which is null when there is no uploaded photo, through DataUtils.addSuggest. Both
 * network calls report to Handlers that first close the shared progress dialog. photoIv acts as
 * the add placeholder and photo2Iv shows the uploaded picture, so exactly one of them is visible
 * after an upload or a delete.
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

/**
 * 写建议
 *
 */
public class SendSuggestActivity extends BaseActivity implements View.OnClickListener {

    /*标题栏*/
    private RelativeLayout headRl;
    /*左*/
    private ImageView leftIv;
    /*中*/
    private TextView middleTv;
    /*下一步*/
    private RelativeLayout nextBtnRl;
    /*投诉建议内容*/
    private EditText phoneEt;
    /*图片*/
    private ImageView photoIv, photo2Iv;
    /*----------------------文件上传-------------*/
    private ProgressDialog progressDialog;
    /*屏幕宽*/
    private int width;
    /*图片加载器*/
    private ImageFetcher imageFetcher;
    /*相册选择的图片路径*/
    private String imageFilePath;
    /*显示的bitmap*/
    private Bitmap toShowBitmap;
    /*图片url*/
    private String photoUrl;
    /**
     * Every branch first closes the progress dialog. 0 shows thanks and closes the screen, 1 shows
     * the text in msg.obj, and 2 shows the network error text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForAdd = new Handler() {

        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (msg.what == 0) {
                ToastWidget.newToast("感谢您的投诉建议，我们会努力提升物业服务质量~", SendSuggestActivity.this);
                SendSuggestActivity.this.finish();
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), SendSuggestActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), SendSuggestActivity.this);
            }
        }
    };
    /**
     * On success, stores the URL and swaps in photo2Iv. On 1 or 2 the bitmap reference is dropped,
     * so the next image tap offers a source choice instead of deletion; 1 shows no toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForUpload = new Handler() {

        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (msg.what == 0) {
                photoUrl = (String) msg.obj;
                photo2Iv.setVisibility(View.VISIBLE);
                photo2Iv.setImageBitmap(toShowBitmap);
                photoIv.setVisibility(View.GONE);
            } else if (1 == msg.what) {
                toShowBitmap = null;
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), SendSuggestActivity.this);
                toShowBitmap = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_help);

        // Memory cache named "thumbs", limited to 25% of the memory cache budget.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f);

        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, later used to size dialogs: 1080 gives a width of 1070 placed 5
        // pixels from the left.
        width = dm.widthPixels;

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("写建议");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
        nextBtnRl.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        phoneEt.setHint("请输入投诉内容或留下宝贵建议，帮助我们更好的提升服务～");
        photoIv = (ImageView) findViewById(R.id.iv_photo);
        photoIv.setOnClickListener(this);
        photo2Iv = (ImageView) findViewById(R.id.iv_photo2);
        photo2Iv.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.tv_send);
        titleTv.setText("提交");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both image views behave the same: delete when a bitmap exists, otherwise pick a
            // source.
            case R.id.iv_photo:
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
            case R.id.rl_next_btn://建议
                String phoneStr = phoneEt.getText().toString();
                // Text is required and the photo is optional, so only an empty text stops
                // submission.
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastWidget.newToast("投诉内容不能为空", SendSuggestActivity.this);
                    return;
                }
                // The dialog is dismissed by handlerForAdd whatever the result.
                progressDialog = ProgressDialog.show(this, "", "", true, true);
                // The auth token is read from shared preferences under "authToken".
                DataUtils.addSuggest(SharedPreferencesUtils.getSharedPreferences("authToken", this),
                        phoneStr, photoUrl, handlerForAdd, this);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing imageFilePath marks the source as the camera for the crop step. The shot in
        // image.jpg is cropped in place at 800x450, and the result arrives as code 300.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            //拍照完成
            imageFilePath = "";
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
            //跳转裁剪
            OtherHelper.cropImageUri(this, Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, 300);
        } else if (200 == requestCode && Activity.RESULT_OK == resultCode) {
            //本地相册选择完成
            imageFilePath = OtherHelper.callSystemPhotos(data, this);
            if (TextUtils.isEmpty(imageFilePath)) {
                ToastWidget.newToast("图片格式有误", this);
            } else {
                File fileDir2 = new File(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg");
                // The gallery file is cropped into image2.jpg, so the picked original is left
                // unchanged.
                OtherHelper.cropImageUri(this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir2), 800, 450, 300);
            }
        } else if (300 == requestCode && Activity.RESULT_OK == resultCode) {
            //裁剪完成，上传图片
            progressDialog = ProgressDialog.show(this, "", "", true, true);
            // imageFilePath decides the source: empty means a camera shot, otherwise the gallery
            // crop is read from image2.jpg. The path is then cleared, so the next crop starts from
            // a clean state.
            if (TextUtils.isEmpty(imageFilePath)) {
                toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
            } else {
                toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg", toShowBitmap);
                imageFilePath = "";
            }
            // Uploads right after cropping, before the user submits. handlerForUpload then stores
            // the URL or drops the bitmap.
            DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap, handlerForUpload, this);
        }
    }

    /**
     * 图片选择弹窗
     */
    private void showSelectDialog(boolean flag) {
        // true asks to confirm deletion of the current photo; false offers camera or gallery.
        if (flag) {//相片删除
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setMessage("删除图片").setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // The bitmap is recycled before the reference is dropped. Clearing
                            // photoUrl means a later submit sends no image, and the placeholder
                            // view comes back.
                            if (toShowBitmap != null) toShowBitmap.recycle();
                            toShowBitmap = null;
                            photoUrl = null;
                            photo2Iv.setImageBitmap(null);
                            photo2Iv.setVisibility(View.GONE);
                            photoIv.setVisibility(View.VISIBLE);

                        }
                    }).setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = customBuilder.create();
            dialog.show();
            // Window attributes are changed after show(), placing the dialog 5 pixels from the
            // left with the screen width minus 10.
            Window dialogWindow = dialog.getWindow();
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            lp.x = 5;
            lp.width = width - 10;
            dialogWindow.setAttributes(lp);
        } else {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setMessage("选择图片源").setPositiveButton("拍照",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int arg1) {
                            dialog.dismiss();
                            OtherHelper.callSystemCamera(SendSuggestActivity.this);
                        }
                    }).setNegativeButton("手机相册",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int arg1) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Request code 200 matches the gallery branch in onActivityResult.
                            startActivityForResult(intent, 200);
                        }
                    });
            Dialog dialog = customBuilder.create();
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            lp.x = 5;
            lp.width = width - 10;
            dialogWindow.setAttributes(lp);
        }
    }

}
