/*
 * Previews a just-taken photo and lets the user retake it or use it. onCreate reads the "filename"
 * and "camera" extras, builds the views and queues message 1. mHandler then decodes the file from
 * the zlyl/ssp folder on external storage, rotates it and displays it. Using the photo appends it
 * to the shared Bimp.tempSelectBitmap list and opens SspActivity. Retaking reopens CameraActivity;
 * both choices finish this screen.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.Bimp;
import com.elreza.zmkm.model.ImageItem;

/**
 * Description:摄影确认
 */
public class PhotoProcessActivity extends BaseActivity implements View.OnClickListener{
	private TextView recameraTxt,usephotoTxt;		// 重拍和使用照片
	public Bitmap accessBmp;			 			// 照片
	private String filename = "";					// 照片名称
	private ImageView photoImg = null;				// 照片显示
	public int cameratype = -1;						// 摄像头类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filename = this.getIntent().getStringExtra("filename");
		// Defaults to -1 when the extra is absent; only the value 1 changes how the photo is
		// decoded.
		cameratype = this.getIntent().getIntExtra("camera",-1);;
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		if(recameraTxt == v){		// 重拍
			Intent intent = new Intent(this,CameraActivity.class);
			startActivity(intent);
			finish();
		}else if(usephotoTxt == v){	// 使用照片
			ImageItem takePhoto = new ImageItem();
			takePhoto.setBitmap(accessBmp);
			Bimp.tempSelectBitmap.add(takePhoto);
			Intent intent = new Intent(this,SspActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void initView(){
		setContentView(R.layout.activity_photoprocess);
		photoImg = (ImageView) findViewById(R.id.photoprocess_content_img);
		recameraTxt = (TextView) findViewById(R.id.photoprocess_recamera_txt);
		usephotoTxt = (TextView) findViewById(R.id.photoprocess_usephoto_txt);
		// Decoding is queued rather than done inline, so it runs on the main thread after onCreate
		// returns, once photoImg exists.
		mHandler.sendEmptyMessage(1);
	}
	
	private void initEvent(){
		recameraTxt.setOnClickListener(this);
		usephotoTxt.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any camera type other than 1 is rotated -90 degrees at full size. Type 1 uses the
			// preview degree and an inSampleSize of 2, so a 4000x3000 file decodes to 2000x1500.
			int degree = -90;
			String fName = Environment.getExternalStorageDirectory()+"/zlyl/ssp/"+filename;
			BitmapFactory.Options op = new BitmapFactory.Options();
			if(cameratype==1){	
				degree = CameraActivity.getPreviewDegree(PhotoProcessActivity.this);
				op.inSampleSize = 2;		// 缩小采样
			}
			Bitmap bmp = BitmapFactory.decodeFile(fName,op);
			// An unreadable or missing file leaves the preview empty and accessBmp unchanged.
			if(bmp == null){
				return;
			}
			accessBmp = rotateBitmapByDegree(bmp,degree);
			photoImg.setImageBitmap(accessBmp);
		}
	};
	
	/**
	 * 根据角度旋转照片
	 * @param bm 照片
	 * @param degree 角度
	 * @return 旋转后的照片，内存不足时返回原图
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Builds a filtered, rotated copy. If that copy runs out of memory, the original unrotated
		// bitmap is returned.
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		// For example, -90 turns a 2000x1500 bitmap into 1500x2000.
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		return returnBm;
	}
}
