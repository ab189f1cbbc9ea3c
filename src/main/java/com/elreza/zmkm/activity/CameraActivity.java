/*
 * Runs a full-screen camera screen that previews, shoots and saves JPEG photos, then hands each
 * saved file to a processing screen. Opening the surface triggers initCamera, which picks a back
 * or front camera from isBackCamera, and setCamera binds the preview and sets the picture size,
 * format and quality; destroying the surface releases the camera. Taps on the shutter go through
 * MyPictureCallback, which writes the bytes to external storage and posts a message to mHandler.
 * mHandler then records that the tip was seen and starts PhotoProcessActivity. Flash taps cycle
 * flashStatus and post a message that mHandler turns into a flash mode.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 拍照界面
 */
@SuppressLint("NewApi")
public class CameraActivity extends BaseActivity implements OnClickListener {
	private Camera camera;
	/**
	 * Read fresh from each newly opened camera in setCamera and nulled by clearCamera, so flash
	 * changes apply only once a camera is open.
	 */
	private Parameters parameters = null;
	//相机界面布局
	private SurfaceView contentLayout;
	//相机button
	private ImageView cameraBtn,flashImg;
	//取消按钮
	private TextView cancelTxt,chooseinThumbTxt;
	private SurfaceHolder mholder = null;
	private ImageView cameratipImg = null,flipcameraImg = null;
	//0表示自动，1表示开启，2表示关闭
	private int flashStatus = 0;

	private static final int TURN_TO_PHOTOPROCESS = 1;
	private static final int TURN_TO_FLASHSTATUS = 2;

	Bundle bundle = null;

	/**
	 * Holds the stored tip flag: "0" once the first-use tip has been shown, "1" after a photo has
	 * been taken.
	 */
	private String cameratips = "1";
	/**
	 * Chooses which facing camera initCamera opens and gates the flash button, which only acts
	 * while the back camera is in use.
	 */
	private boolean isBackCamera = true;

	/**
	 * Created with the activity on the main thread, so work posted from the picture callback and
	 * the flash button runs here, where views and the next screen can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TURN_TO_PHOTOPROCESS) {
				cameratips = "1";
				SharedPreferencesUtils.setSharedPreferences("cameratip",cameratips, CameraActivity.this);
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// arg1 carries 1 for the back camera and 0 for the front one, forwarded as the
				// "camera" extra.
				Intent camera = new Intent(CameraActivity.this,PhotoProcessActivity.class);
				camera.putExtra("filename", (String)msg.obj);
				camera.putExtra("camera",msg.arg1);
				startActivity(camera);
				// The camera is released before finishing so the next screen does not start while
				// this one still holds it.
				finishAndRelease();
			} else if (msg.what == TURN_TO_FLASHSTATUS) {
				if(isBackCamera){
					// Maps flashStatus to an icon and mode: 0 auto, 1 on, 2 off, and any other
					// value falls back to auto.
					switch (msg.arg1) {
					case 0:
						flashImg.setImageResource(R.drawable.camera_flash_auto);
						if(parameters!=null){
							parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
						}
						break;
					case 1:
						flashImg.setImageResource(R.drawable.camera_flash_open);
						if(parameters!=null){
							parameters.setFlashMode(Parameters.FLASH_MODE_ON);
						}
						break;
					case 2:
						flashImg.setImageResource(R.drawable.camera_flash_close);
						if(parameters!=null){
							parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						}
						break;
	
					default:
						flashImg.setImageResource(R.drawable.camera_flash_auto);
						if(parameters!=null){
							parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
						}
						break;
					}
					
					// Edits above only change the local Parameters object; they reach the hardware
					// only when pushed back here.
					if(camera!=null && parameters!=null){
						camera.setParameters(parameters);
					}
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		// Registering the callback is all this thread does; the camera itself opens later in
		// surfaceCreated, once the preview surface exists.
		Thread init = new Thread() {
			public void run() {
				mholder = contentLayout.getHolder();
				mholder.addCallback(new SurfaceCallback());
			};
		};
		init.start();
	}
	
	private void initView(){
		setContentView(R.layout.activity_camera);
		initSufaceView();
	}
	
	private void initEvent(){
		cameraBtn.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		flashImg.setOnClickListener(this);
		chooseinThumbTxt.setOnClickListener(this);
		flipcameraImg.setOnClickListener(this);
	}

	private void initSufaceView() {
		cameratips = SharedPreferencesUtils.getSharedPreferences("cameratip",this);
		String type = getIntent().getStringExtra("type");
		CommonUtils.getScreenWidth(this);
		contentLayout = (SurfaceView) findViewById(R.id.camera_content_layout);
		flashImg = (ImageView) findViewById(R.id.camera_flash_img);
		flipcameraImg = (ImageView) findViewById(R.id.camera_flip_img);
		cameratipImg = (ImageView) findViewById(R.id.camera_first_tip);
		// An empty stored value marks first use: it is saved as "0" at once so the tip image shows
		// only this one time.
		if ("".equals(cameratips)) {
			cameratips = "0";
			SharedPreferencesUtils.setSharedPreferences("cameratip",cameratips, this);
			cameratipImg.setVisibility(View.VISIBLE);
		} else {
			cameratipImg.setVisibility(View.GONE);
		}
		cameraBtn = (ImageView)findViewById(R.id.camera_photograph_img);
		cancelTxt = (TextView)findViewById(R.id.camera_cancel_txt);
		chooseinThumbTxt = (TextView)findViewById(R.id.camera_chooseinthumb_txt);
		// When the caller passes type "ssp", the album entry is hidden but kept in the layout.
		if(!TextUtils.isEmpty(type) && "ssp".equals(type)){
			chooseinThumbTxt.setVisibility(View.INVISIBLE);
		}else{
			chooseinThumbTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns display rotation into a preview rotation for setDisplayOrientation, for example a
	 * portrait display (ROTATION_0) gives 90 degrees and ROTATION_180 gives 270; any other value
	 * gives 0.
	 */
	public static int getPreviewDegree(Activity context) {
		// 获得手机的方向
		int rotation = context.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		default:
			break;

		}
		return degree;
	}

	/**
	 * Creates the folder tree on demand and writes the whole byte array as one file; an existing
	 * file of the same name is overwritten by the output stream.
	 */
	public static void saveToSDCard(byte[] data, String fileName)throws IOException {
		File fileFolder = new File(Environment.getExternalStorageDirectory()+ "/zlyl/ssp/");
		if (!fileFolder.exists()) {		
			fileFolder.mkdirs();		
		}
		File f = new File(fileFolder, fileName);
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(data);
		fos.close();
	}

	@Override
	public void onClick(View view) {
		if(view == cameraBtn){
			if(camera!=null){
				camera.takePicture(null, null, new MyPictureCallback());
			}
		}else if(view == cancelTxt){
			finishAndRelease();
		}else if(view == chooseinThumbTxt){
			Intent thumb = new Intent(this,AlbumListActivity.class);
			startActivity(thumb);
			finishAndRelease();
		}else if(view == flashImg){
			if(isBackCamera){
				// Cycles flashStatus 0 → 1 → 2 → 0, so three taps return to auto.
				if(flashStatus<2){
					flashStatus++;
				}else{
					flashStatus = 0;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = TURN_TO_FLASHSTATUS;
				msg.arg1 = flashStatus;
				mHandler.sendMessage(msg);
			}
		}else if(view == flipcameraImg){
			// With one camera, the tap does nothing; otherwise the flag flips and initCamera
			// reopens the camera facing the new way.
			if(Camera.getNumberOfCameras()>1){
				if(isBackCamera){
					isBackCamera = false;
				}else{
					isBackCamera = true;
				}
				initCamera();
			}
		}
	}

	/**
	 * Swaps to the first camera facing away from the current one, restarting the preview on the
	 * same holder and flipping isBackCamera; if no such camera exists, the open camera is kept.
	 */
	private void changeCamera(){
		Camera.CameraInfo info = new Camera.CameraInfo();
		int mNumberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < mNumberOfCameras; i++) {  
            Camera.getCameraInfo(i, info);
            if(isBackCamera){
            	if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            		camera.stopPreview();
            		camera.release();
            		camera = null;
            		camera = Camera.open(i);
            		try {				
            			camera.setDisplayOrientation(getPreviewDegree(this));
            			//绑定相机预览
            			camera.setPreviewDisplay(mholder);
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
        			camera.startPreview();
    				isBackCamera = false;
    				break;
            	}
            }else{
            	if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            		camera.stopPreview();
            		camera.release();
            		camera = null;
            		camera = Camera.open(i);
            		try {				
            			camera.setDisplayOrientation(getPreviewDegree(this));
            			//绑定相机预览
            			camera.setPreviewDisplay(mholder);
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
        			camera.startPreview();
    				isBackCamera = true;
    				break;
            	}
            }
		}
	}
	
	
	private void finishAndRelease(){
		if(camera!=null){
			camera.release();
			camera = null;
		}
		mholder = null;
		finish();
	}
	
	/**
	 * After clearCamera, camera stays null if no camera faces the wanted way or open throws;
	 * setCamera then fails on it and its catch closes the screen.
	 */
	private void initCamera() {
		clearCamera();
		Camera.CameraInfo info = new Camera.CameraInfo();
		int mNumberOfCameras = Camera.getNumberOfCameras();
		try {
		for (int i = 0; i < mNumberOfCameras; i++) {  
            Camera.getCameraInfo(i, info);  
            if(isBackCamera){
            	if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            		camera = Camera.open(i);
            		break;
            	}
            }else{
            	if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            		camera = Camera.open(i);
            		break;
            	}
            }
		}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		setCamera();
	}
	
	/**
	 * Opens the first front-facing camera regardless of isBackCamera, then configures it with
	 * setCamera.
	 */
	private void initFrontCamera() {
		clearCamera();
		Camera.CameraInfo info = new Camera.CameraInfo();
		int mNumberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < mNumberOfCameras; i++) {  
            Camera.getCameraInfo(i, info);  
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            	camera = Camera.open(i);
            	break;
            }
		}
		setCamera();
	}
	
	/**
	 * Stops the preview before releasing so the hardware is freed cleanly; parameters are dropped
	 * only when a camera was open.
	 */
	private void clearCamera(){
		if(camera!=null){
			camera.stopPreview();
			camera.release();
			camera = null;
			if(parameters!=null){
				parameters = null;
			}
		}
	}
	
	/**
	 * The preview must be bound to the holder before startPreview. The parameters are read fresh
	 * from the camera just opened, so a flash choice made on another camera is not carried over.
	 * On failure the camera is released and the screen closes.
	 */
	private void setCamera(){
		try {				
			camera.setPreviewDisplay(mholder);
			camera.setDisplayOrientation(getPreviewDegree(CameraActivity.this));
			parameters = camera.getParameters();
			List<Size> picsizelist = parameters.getSupportedPictureSizes();
			parameters.setPictureFormat(ImageFormat.JPEG);
			// A null size, which happens only for an empty or null list, leaves the camera's
			// default picture size.
			Size size = getCorretSize(picsizelist);
			if(size!=null){
				parameters.setPictureSize(size.width, size.height);
			}
			// 100 is the top of the JPEG quality range.
			parameters.setJpegQuality(100);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			clearCamera();
			ToastWidget.newToast("打开相机异常", CameraActivity.this);
			this.finish();
		}
	}
	
	private Size getCorretSize(List<Size> picsizelist){
		return getCurrentScreenSize(picsizelist);
	}
	
	/**
	 * 获取宽度与屏幕宽度最接近的图片大小
	 * @param sizeList
	 * @return 宽度与屏幕宽度差值最小的大小，列表为空时返回null
	 */
	public Size getCurrentScreenSize(List<Size> sizeList) {
		if (sizeList != null && sizeList.size() > 0) {
			int screen_w = CommonUtils.getScreenWidth(this);
			int dex = 0;// 记录索引数
			int arry[] = new int[sizeList.size()];
			int key = 0;// 最终选中的索引
			for (Camera.Size size : sizeList) {
				int a = Math.abs(size.width - screen_w);
				arry[dex] = a;
				dex++;
			}
			// 以下算法，求出宽度与屏幕宽度差值最小的大小
			int temp = 0;
			int index = 0;
			for (int j = 0; j < arry.length; j++) {
				// The first gap seeds the running minimum, and index already defaults to 0, so a
				// list whose first entry is best returns it.
				if (j == 0) {
					temp = arry[j];
				}
				if (arry[j] < temp) {
					temp = arry[j];
					index = j;
				}
			}
			key = index;
			return sizeList.get(key);
		}
		return null;
	}
	
	private final class MyPictureCallback implements PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// The dialog is shown here and dismissed by mHandler once the next screen is
				// launched.
				progressDialog = ProgressDialog.show(CameraActivity.this,"","",true,true);
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
				// Names the file by time to the second, so two shots in the same second share a
				// name.
				String fileName = sdf.format(date)+".jpg";
				saveToSDCard(data, fileName);
				Message msg = mHandler.obtainMessage();
				msg.what = TURN_TO_PHOTOPROCESS;
				msg.obj = fileName;
				if(isBackCamera){
					msg.arg1 = 1;
				}else{
					msg.arg1 = 0;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private ProgressDialog progressDialog = null;

	public class SurfaceCallback implements Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			
		}

		/**
		 * The camera is opened only once a drawing surface exists, because setPreviewDisplay needs
		 * a live holder.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			initCamera();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the camera whenever the surface goes away, for example when the screen
			// leaves the foreground; a new surface reopens it through initCamera.
			clearCamera();
		}
	}

}
