/*
 * Shows a paged list of login records fetched with the stored auth token. onCreate requests page
 * 1. Pull-to-refresh resets to page 1, and reaching the last row asks for the next page. Every
 * reply lands in refreshHandler, which appends each page to dataList (clearing it first for page
 * 1) and hands the whole list to the adapter. pageNum is shared state: the listeners move it
 * before a request, and the handler rolls it back when a request fails.
 */
package com.elreza.zmkm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.LoginRecordAdapter;
import com.elreza.zmkm.model.LoginData;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LoginRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private LoginRecordAdapter mAdapter;
	private PullToRefreshListView listview;
	/**
	 * 1-based index of the latest requested page; the handler clears the accumulated list only
	 * when this is 1.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private ArrayList<LoginData> dataList = new ArrayList<LoginData>();
	private String authtoken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginrecord);
		// 初始化头部
		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) this.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) this.findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.loginrecord_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		// 初始化下拉刷新列表
		mAdapter = new LoginRecordAdapter(this);
		listview = (PullToRefreshListView) this
				.findViewById(R.id.loginrecord_list);
		listview.setAdapter(mAdapter);
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",
				LoginRecordActivity.this);
		initEvent();
		// The first page is requested after initEvent, so the refresh and scroll listeners are
		// already attached.
		DataUtils.getLoginRecord(this, authtoken, pageNum, pageSize,
				refreshHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * listview 下拉刷新
	 */
	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Stops the refresh indicator whatever the reply code is.
			listview.onRefreshComplete();
			// Any reply other than 0 undoes the increment made for that page. For example, a
			// failed request for page 3 leaves pageNum at 2, so the next scroll to the end asks
			// for page 3 again. Page 1 is never rolled below 1.
			if (msg.what != 0 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 0:
				if (pageNum == 1) {
					dataList.clear();
				}
				// A null list adds nothing, but the adapter is still refreshed with the existing
				// rows.
				ArrayList<LoginData> mlist = (ArrayList<LoginData>) msg.obj;
				if (mlist != null) {
					dataList.addAll(mlist);
				}
				mAdapter.setdata(dataList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private void initEvent() {
		leftIv.setOnClickListener(LoginRecordActivity.this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				DataUtils.getLoginRecord(LoginRecordActivity.this, authtoken,
						pageNum, pageSize, refreshHandler);
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advances before the request; the handler rolls it back if this page fails.
				pageNum++;
				DataUtils.getLoginRecord(LoginRecordActivity.this, authtoken,
						pageNum, pageSize, refreshHandler);
			}
		});
	}
}
