/*
 * Shows the images of one album folder in a grid, handed over through the static dataList. Lets
 * the user toggle up to nine of them into the shared Bimp.tempSelectBitmap. The header shows the
 * folder name, or the running count while something is selected. The done button opens SspActivity
 * and leaves the selection in place. A broadcast with action "data.broadcast.action" makes the
 * grid redraw; its receiver is registered in init and removed in onDestroy.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.AlbumGridViewAdapter;
import com.elreza.zmkm.model.Bimp;
import com.elreza.zmkm.model.ImageItem;
import com.elreza.zmkm.utils.Constants;

import java.util.ArrayList;

public class AlbumGridActivity extends Activity implements View.OnClickListener{
    // 显示手机里的所有图片的列表控件
    private GridView gridView;
    // 提供给GridView use
    private AlbumGridViewAdapter gridImageAdapter;
    private ProgressBar progressBar;
    /**
     * Static so the caller can assign it before starting this activity; init passes it to the
     * adapter in onCreate, so it must be set first.
     */
    public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    // 获取文件夹名称
    private String folderName;
    // 返回按钮
    private ImageView leftIv;
    private RelativeLayout headRl;
	private TextView headTitle;
	private TextView rightTv;
	private TextView middleTv;
	private Context mContext;
	private Intent intent;
	/**
	 * Registered with Constants.BROADCAST_PERMISSION, so only senders holding that permission
	 * reach it; it only asks the adapter to redraw.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ablumgrid);
		mContext = this;
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		leftIv=(ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv=(TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);

		middleTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv = (TextView) headRl.findViewById(R.id.tv_right);
		rightTv.setText("完成");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		intent = getIntent();
		// The caller must supply this extra, since length() is called on it directly.
		folderName = intent.getStringExtra("folderName");
		// Names longer than 8 characters are cut, e.g. a 12-character name keeps its first 9
		// characters plus "..."; a 9-character name keeps all 9 and still gains "...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		middleTv.setText(folderName);
		// init must run before initListener because the listener is attached to the adapter that
		// init creates.
		init();
		initListener();
		isShowOkBt();
	}

	// 预览按钮的监听
	private class PreviewListener implements OnClickListener {
		public void onClick(View v) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				intent.putExtra("position", "2");
			}
		}

	}

	private class BackListener implements OnClickListener {
		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		public void onClick(View v) {

	}
	}

	private class CancelListener implements OnClickListener {
		public void onClick(View v) {
			Bimp.tempSelectBitmap.clear();
			intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
		}
	}

	// 初始化，给适配器添加数据
	private void init() {
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// 注册这个广播接收器
		registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);
		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);

	}

	private void initListener() {
		rightTv.setOnClickListener(this);
		leftIv.setOnClickListener(this);
		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					public void onItemClick(final ToggleButton toggleButton,
											int position, boolean isChecked, Button button) {
						// Checked before adding: with nine already selected, a new check is
						// reverted and the row's button hidden; unchecking is never blocked.
						if (Bimp.tempSelectBitmap.size() >= 9 && isChecked) {
							button.setVisibility(View.GONE);
							toggleButton.setChecked(false);
							Toast.makeText(AlbumGridActivity.this,
									"最多选择9张照片", 2000).show();
							return;
						}

						if (isChecked) {
							button.setVisibility(View.VISIBLE);
							// The same dataList element is added here and removed below, so
							// removal uses ArrayList.remove with ImageItem equality.
							Bimp.tempSelectBitmap.add(dataList.get(position));
							middleTv.setText("已选择"
									+ Bimp.tempSelectBitmap.size() + "张照片");
						} else {
							button.setVisibility(View.GONE);
							Bimp.tempSelectBitmap.remove(dataList.get(position));
							if (Bimp.tempSelectBitmap.size() > 0) {
								middleTv.setText("已选择"
										+ Bimp.tempSelectBitmap.size()
										+ "张照片");
							} else {
								// With nothing selected the header falls back to the possibly
								// shortened folder name.
								middleTv.setText(folderName);
							}
						}
					}

		});



	}

	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
		} else {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly; returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	protected void onRestart() {
		isShowOkBt();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// The selection is not cleared here, so Bimp.tempSelectBitmap still holds the picked
		// images when SspActivity starts.
		if(v==rightTv){
			// 点击“完成”跳转到SspActivity
			Intent intent =new Intent(this,SspActivity.class);
			startActivity(intent);
			finish();
		}else if(v==leftIv){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, which runs in every onCreate.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
}
