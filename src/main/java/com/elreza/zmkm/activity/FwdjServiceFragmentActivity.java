/*
 * Shows the details of one service as swipeable pages, under a header titled from the
 * "service_name" extra whose back icon closes the screen. onCreate sets up the header and the
 * pager, starts the detail request through initData, and then binds an adapter to the mServiceList
 * instance. handlerForServiceDetail receives the reply and refills that same list in place before
 * notifying the adapter. An empty success only shows a toast, and every other result code shows a
 * toast and closes the screen.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.FwdjServiceFragmentAdapter;
import com.elreza.zmkm.model.ServiceDetail;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class FwdjServiceFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager seviceViewpager;
	/**
	 * Shared with the adapter by reference, so the handler refills it with clear and addAll
	 * instead of assigning a new list.
	 */
	private LinkedList<ServiceDetail> mServiceList = new LinkedList<ServiceDetail>();
	private FwdjServiceFragmentAdapter mAdapter;
	private ProgressDialog progressDialog;
	private String mUid="";
	private String mCommuid="";
	private String mServiceUuid="";
	
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwdjservice);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);// 设置显示
		leftIv.setOnClickListener(this);// 设置点击事件

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getIntent().getStringExtra("service_name"));// 设置标题文字
		middleTv.setVisibility(View.VISIBLE);// 设置显示
		middleTv.setTextColor(Color.parseColor("#454545"));// 设置字体颜色

		seviceViewpager = (ViewPager) findViewById(R.id.fwdjservice_viewpager);

		
		// The request starts before mAdapter exists, and the handler calls
		// mAdapter.notifyDataSetChanged, so the reply must arrive after onCreate has finished.
		initData();

		mAdapter = new FwdjServiceFragmentAdapter(getSupportFragmentManager(),
				mServiceList);
		seviceViewpager.setAdapter(mAdapter);
	}

	private void initData() {
		mUid = SharedPreferencesUtils.getSharedPreferences("uid",this);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		// The community key is built from the stored selection. For example, sel "2" reads the
		// "communityUuid2" preference.
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel,this);
		mServiceUuid = getIntent().getStringExtra("service_uuid");
		DataUtils.getNewServerDetailList(this, mUid, mCommuid, mServiceUuid, handlerForServiceDetail);

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForServiceDetail = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Result codes: 0 carries a LinkedList<ServiceDetail> in obj, and 1 carries a message
			// in obj that is shown before closing. 2 and any other code show the network-error
			// text and close.
			if (msg.what == 0) {
				LinkedList<ServiceDetail> serviceList = (LinkedList<ServiceDetail>) msg.obj;
				// A null or empty list on success leaves the current pages and the screen open and
				// only shows a toast.
				if(serviceList!=null && serviceList.size()>0){
					mServiceList.clear();
					mServiceList.addAll(serviceList);
					mAdapter.notifyDataSetChanged();
				}else{
					ToastWidget.newToast(getResources().getString(R.string.net_error), FwdjServiceFragmentActivity.this);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), FwdjServiceFragmentActivity.this);
				FwdjServiceFragmentActivity.this.finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), FwdjServiceFragmentActivity.this);
				FwdjServiceFragmentActivity.this.finish();
			} else {
				ToastWidget.newToast(getResources().getString(R.string.net_error), FwdjServiceFragmentActivity.this);
				FwdjServiceFragmentActivity.this.finish();
			}
		}
	};

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
