/*
 * Shows a paged, pull-to-refresh list of GG items under a title taken from the name extra, and
 * opens GGDetailActivity for a tapped row. Every load goes through DataUtils.getGGList with the
 * current page and returns to handlerForProjectList, which merges that page into projectList and
 * hands the list to the adapter. onResume and pull-down reload page 1, while reaching the last row
 * requests the next page. page and projectList are the state these paths share.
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

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private TextView middleTv;
	private ImageView leftIv;
	private ImageView rightIv;

	private PullToRefreshListView listview;
	private SQGGListViewPageAdapter listViewPageAdapter;
	private ImageFetcher imageFetcher;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(SendMessageActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		imageFetcher = new ImageFetcher(SendMessageActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.man);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getIntent().getStringExtra("name"));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new SQGGListViewPageAdapter(this);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page is reset before the request so the reply replaces the rows
				// instead of appending to them.
				page = 1;
				DataUtils.getGGList(SendMessageActivity.this,
						SharedPreferencesUtils.getSharedPreferences("authToken", SendMessageActivity.this), page, handlerForProjectList);
			}

		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is advanced before the call, and the handler steps it back if the load
				// fails.
				page++;
				progressDialog = ProgressDialog.show(SendMessageActivity.this, "", "", true, true);
				DataUtils.getGGList(SendMessageActivity.this,
						SharedPreferencesUtils.getSharedPreferences("authToken", SendMessageActivity.this), page, handlerForProjectList);
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions include one extra leading row, so position - 1 indexes
				// projectList; the row's fields travel to the detail screen as extras.
				Intent intent = new Intent(SendMessageActivity.this, GGDetailActivity.class);
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("title", projectList.get(position - 1).getTitle());
				intent.putExtra("head", projectList.get(position - 1).getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1).getPmName());
				intent.putExtra("ptime", projectList.get(position - 1).getTime());
				intent.putExtra("content", projectList.get(position - 1).getContent());
				intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
				startActivity(intent);
			}
		});
	}

	/**
	 * Last page requested; it starts at 1 and is reset to 1 by onResume and by pull-down.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far, in page order; the adapter is given this same list.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			if (null != progressDialog && true == progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The refresh indicator is stopped whether or not the load succeeded.
			listview.onRefreshComplete();
			// A failed load undoes the advance: if loading page 3 fails, page returns to 2, so the
			// next scroll asks for page 3 again; page never drops below 1.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			if (msg.what == 0) {
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				// Page 1 replaces the rows, and later pages append to them.
				if (page == 1) {
					projectList.clear();
				}
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}

	};

	@Override
	protected void onResume() {
		// Returning to the screen reloads from page 1 behind a progress dialog, replacing any rows
		// already held.
		page = 1;
		progressDialog = ProgressDialog.show(this, "", "", true, true);
		DataUtils.getGGList(this, SharedPreferencesUtils.getSharedPreferences("authToken", this), page, handlerForProjectList);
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
}
