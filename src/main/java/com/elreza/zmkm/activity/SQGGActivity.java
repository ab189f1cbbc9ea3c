/*
 * Shows the community notices as a pull-to-refresh list that loads page by page. Every load goes
 * through DataUtils.getGGList with the stored "authToken" and the current page number. All replies
 * go to handlerForProjectList, which appends the items to projectList and refreshes the adapter.
 * onResume and pull-to-refresh start again from page 1. Reaching the last row loads the next page,
 * and a failed load moves the page counter back. Tapping a row opens GGDetailActivity with that
 * notice's fields.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.SQGGListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/***
 * 社区公告
 * 
 * 
 */

public class SQGGActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private PullToRefreshListView listview;
	private SQGGListViewPageAdapter listViewPageAdapter;
	
	private ImageFetcher imageFetcher;
	private TextView rightTv;
	private ProgressDialog progressDialog;
	/**
	 * Number of the last page requested; it starts at 1 and goes up only through
	 * onLastItemVisible.
	 */
	private int page = 1;
	/**
	 * Every loaded notice, across all pages, in the order received; row clicks read from this
	 * list.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private RelativeLayout empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sqgg);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");

		// Set memory cache to 25% of app memory
		cacheParams.setMemCacheSizePercent(0.25f);

		// The fetcher is handed to the adapter, which uses it to load notice images through the
		// memory cache configured above.
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) findViewById(R.id.empty);

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);

		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("社区公告");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new SQGGListViewPageAdapter(this);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);

		// Pull-to-refresh clears the list at once and reloads page 1; no progress dialog is shown
		// because the list shows its own refresh state.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getGGList(SQGGActivity.this, SharedPreferencesUtils
						.getSharedPreferences("authToken", SQGGActivity.this), page,
						handlerForProjectList);

			}

		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The counter goes up before the request; if the request fails, the handler moves
				// it back so the next scroll asks for the same page again.
				page ++;
				progressDialog = ProgressDialog.show(SQGGActivity.this, "", "", true, true);
				DataUtils.getGGList(SQGGActivity.this, SharedPreferencesUtils
						.getSharedPreferences("authToken", SQGGActivity.this), page,
						handlerForProjectList);
				
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到公告详情页
				Intent intent = new Intent(SQGGActivity.this, GGDetailActivity.class);
				// Row positions are one higher than projectList indexes, so position 1 reads
				// projectList.get(0).
				intent.putExtra("uuid", projectList.get(position -1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position -1).getPmUuid());
				intent.putExtra("title",  projectList.get(position -1).getTitle());
				intent.putExtra("head", projectList.get(position -1).getHeadShot());
				intent.putExtra("pname", projectList.get(position -1).getPmName());
				intent.putExtra("ptime", projectList.get(position -1).getTime());
				intent.putExtra("content", projectList.get(position -1).getContent());
				intent.putExtra("picUrl", projectList.get(position -1).getPicUrl());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on first show and on every return from the detail screen, so the list is always
		// rebuilt from page 1.
		page = 1;
		projectList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		progressDialog = ProgressDialog.show(SQGGActivity.this, "", "", true, true);
		DataUtils.getGGList(SQGGActivity.this, SharedPreferencesUtils
				.getSharedPreferences("authToken", SQGGActivity.this), page,
				handlerForProjectList);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}

	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Refresh completion and the dialog dismissal run for every reply, success or failure.
			listview.onRefreshComplete();
			// Page 1 is never decremented, so a failed first load leaves the counter at 1.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				// New items are appended, never replaced, which is why each reset path clears
				// projectList first.
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view depends on the whole list, so a later page that comes back empty
				// does not hide rows already loaded.
				if(projectList.size() == 0){
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			}

		};
	};
}
