/*
 * Runs a settings screen whose rows each trigger one action: pick a gender, sign out, open the
 * forgot-password flow, open feedback or about, or check for an update. The gender rows and the
 * sign-out row write shared state (the application object's sex field, or the stored auth token)
 * and then close the screen. The version check is asynchronous: DataUtils.publicUpdate reports
 * back through mHandlerForUpdate, which compares the server version with the installed one.
 * Depending on that comparison, it shows an update prompt or an up-to-date notice.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Update;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.UpdateManager;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

public class SexActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView leftIv;
	private TextView middleTv;
	/**
	 * Each RelativeLayout is a tappable row, told apart in onClick by its view id.
	 */
	private RelativeLayout submitRl,yijianRl,aboutRl,headRl,forgetRl,nanRl,nvRl,banbenRl;
	private ZMKMApplication zMKMApplication;
	/**
	 * Screen width in pixels, used to make both dialogs 10 px narrower than the screen.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);

		DisplayMetrics dm = new DisplayMetrics();   
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		width = dm.widthPixels;
		zMKMApplication = (ZMKMApplication) getApplication();
    	headRl = (RelativeLayout) findViewById(R.id.rl_header);
    	headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
    	leftIv = (ImageView) this.findViewById(R.id.iv_left);
    	leftIv.setBackgroundResource(R.drawable.fh);
    	leftIv.setVisibility(View.VISIBLE);
    	leftIv.setOnClickListener(this);
    	middleTv = (TextView) this.findViewById(R.id.tv_middle);
        middleTv.setText("设置");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);
		yijianRl = (RelativeLayout) findViewById(R.id.rl_4_2);
		yijianRl.setOnClickListener(this);
		aboutRl = (RelativeLayout) findViewById(R.id.rl_4_3);
		aboutRl.setOnClickListener(this);
		forgetRl = (RelativeLayout) findViewById(R.id.rl_4_1);
		forgetRl.setOnClickListener(this);
		banbenRl = (RelativeLayout) findViewById(R.id.rl_6_1);
		banbenRl.setOnClickListener(this);
		nanRl = (RelativeLayout) findViewById(R.id.rl_2_2);
		nanRl.setOnClickListener(this);
		nvRl = (RelativeLayout) findViewById(R.id.rl_2_3);
		nvRl.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Update update = (Update) msg.obj;
				// Both version strings are converted by OtherHelper.loadClientVersion, and only a
				// strictly greater server value shows the update prompt; an equal or lower value
				// shows the up-to-date notice.
				if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper.getVersionName(SexActivity.this))) {
					showUpdateDialog(update.getDownloadUrl(),update.getVersionInfo(),update.getVersion());
				} else {
					showLastestDialog();
				}
			} else if (1 == msg.what || 3 == msg.what) {
				showLastestDialog();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SexActivity.this);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_6_1://版本
			DataUtils.publicUpdate(this, SharedPreferencesUtils.getSharedPreferences("authToken", this), mHandlerForUpdate);
	    	break;
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.rl_2_2:
			// The gender choice is kept on the shared application object rather than sent to a
			// server, and the screen closes right away.
			zMKMApplication.sex = 0;
			this.finish();
	    	break;
		case R.id.rl_2_3:
			zMKMApplication.sex = 1;
			this.finish();
	    	break;
		case R.id.rl_submit:
			// Overwrites the stored auth token with an empty string, the same key other screens
			// read before their requests.
			SharedPreferencesUtils.setSharedPreferences("authToken", "", this);
			this.finish();
	    	break;
		case R.id.rl_4_1:
			intent = new Intent(this, RegisterActivity.class);
			// The application-wide flow field is set before RegisterActivity starts, alongside the
			// "type" and "verifycode_type" extras it receives.
			zMKMApplication.flow = "forgetPWD";
			intent.putExtra("type", "00");
			intent.putExtra("verifycode_type", "1");
			startActivity(intent);
	    	break;
		case R.id.rl_4_2:
			intent = new Intent(this, SendYiJianActivity.class);
			startActivity(intent);
	    	break;
		case R.id.rl_4_3:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
	    	break;
		default:
			break;
		}
	}

	/**
	 * url is final so the anonymous button listener can hand it to UpdateManager; the positive
	 * button only dismisses, and the negative button starts the download.
	 */
	private void showUpdateDialog(final String url,String info,String version) {
    	CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage("版本更新至："+version+"\n"+info)
		.setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateManager updateManager = new UpdateManager(SexActivity.this);
				updateManager.showDownloadDialog(url);
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.show();

		// The dialog is pinned to the left edge at x = 5 with a width of screen width minus 10,
		// leaving equal 5 px margins.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5; // 新位置X坐标
		lp.width = width-10; // 宽度
		dialogWindow.setAttributes(lp);
		
	}
    /**
     * A single-button notice that the installed version is current, laid out with the same 5 px
     * side margins as the update prompt.
     */
    private void showLastestDialog(){
    	CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage("您安装的版本已经是最新的版本")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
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
