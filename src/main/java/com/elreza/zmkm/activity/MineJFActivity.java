/*
 * Points screen that shows the balance passed in the intent and a paged list of point records for
 * the stored uid. Pages are fetched through DataUtils.getJfDetail and appended in JfDetailHandler.
 * Pull-to-refresh restarts at page 1, and reaching the last row requests the next page while
 * canPull is set. The redeem row checks for gifts through DataUtils.adDetail, and JfCheckHandler
 * opens the product screen only when a gift of type "7" is present.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.JfListAdapter;
import com.elreza.zmkm.model.Jfdetail;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class MineJFActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 标题总布局
	 */
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;

	private PullToRefreshListView jfmsgListView;
	private TextView jfvalueTxt;
	private LinearLayout zjfLayout;
	private LinearLayout hjfLayout;
	private JfListAdapter adapter;

	private String authtoken = "";
	private String uid = "";

	/**
	 * Number of the last page requested; it starts at 1 and is raised before each next-page
	 * request.
	 */
	private int pageNum = 1;
	/**
	 * Set when another page may exist and no request is running; it gates the last-item listener.
	 */
	private boolean canPull = false;
	/**
	 * Grows by one page per successful response and is cleared only on refresh.
	 */
	public ArrayList<Jfdetail> dataList = new ArrayList<Jfdetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initData();
		initListView();
	}

	private void initView() {
		setContentView(R.layout.activity_minejf);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.minejf));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		jfvalueTxt = (TextView) findViewById(R.id.minejf_jfnum);
		zjfLayout = (LinearLayout) findViewById(R.id.minejf_zjf_layout);
		hjfLayout = (LinearLayout) findViewById(R.id.minejf_hjf_layout);
		jfmsgListView = (PullToRefreshListView) findViewById(R.id.minejf_jfmsg_list);
		adapter = new JfListAdapter(this);
		jfmsgListView.setAdapter(adapter);

	}

	private void initEvent() {
		zjfLayout.setOnClickListener(this);
		hjfLayout.setOnClickListener(this);
	}

	private void initData() {
		int jfvalue = getIntent().getIntExtra("jfvalue", 0);
		jfvalueTxt.setText(String.valueOf(jfvalue));

		uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		// Loads page 1 on first open; the uid read here is reused for all later pages.
		DataUtils.getJfDetail(pageNum, uid, JfDetailHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == leftIv) {
			finish();
		} else if (v == zjfLayout) {
			sendTrackerEvent(MTA.MTAEvent_MY_GainPoints);
			Intent intent = new Intent(this, JfgzActivity.class);
			startActivity(intent);
		} else if (v == hjfLayout) {
			sendTrackerEvent(MTA.MTAEvent_MY_UsePoints);
			DataUtils.adDetail(this, SharedPreferencesUtils.getSharedPreferences("uid", this),SharedPreferencesUtils.getSharedPreferences("wifiId", this),JfCheckHandler);
		}
	}

	private Handler JfDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stops the refresh indicator whatever the outcome.
			jfmsgListView.onRefreshComplete();
			// A failed next page rolls back the counter and re-enables paging, so the same page is
			// retried on the next scroll to the end; for example, a failure on page 3 sets pageNum
			// back to 2 and the next attempt requests 3 again.
			if (msg.what != 0 && pageNum > 1) {
				pageNum--;
				canPull = true;
			}
			if (msg.what == 0) {
				if (msg.obj != null) {
					ArrayList<Jfdetail> res = (ArrayList<Jfdetail>) msg.obj;
					if (res != null) {
						// A full page of exactly 15 records means more may follow; a shorter page
						// ends paging.
						if (res.size() == 15) {
							canPull = true;
						} else {
							canPull = false;
						}
					}
					dataList.addAll((ArrayList<Jfdetail>) msg.obj);
					adapter.setdata(dataList);
				}
				adapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, MineJFActivity.this);
			} else if (2 == msg.what) {
			}
		}
	};
	/**
	 * 兑换检测
	 */
	private Handler JfCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LinkedList<Portal> result = new LinkedList<Portal>();
				// The empty list built above is replaced at once by the response list, which may
				// be null; hasJF treats null as no gift.
				result = (LinkedList<Portal>) msg.obj;
				
				if (hasJF(result)) {
					// 可以兑换
					Intent intent = new Intent(MineJFActivity.this,
							ProductInfoActivity.class);
					intent.putExtra("wifiId",
							SharedPreferencesUtils.getSharedPreferences(
									"wifiId", MineJFActivity.this));
					intent.putExtra("type", "hjf");
					startActivity(intent);
				} else {
					ToastWidget
					.newToast(
							"本期礼品已兑完，下期记得早点来哦~",
							MineJFActivity.this);

				}
			} else if (1 == msg.what) {
				ToastWidget.newToast("本期礼品已兑完，下期记得早点来哦~",
						MineJFActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error), MineJFActivity.this);
			}
		}
	};

	// 判断是否有兑换
	public boolean hasJF(LinkedList<Portal> jflist) {
		// A null or empty list means nothing can be redeemed; otherwise the loop stops at the
		// first gift whose type is "7".
		if (jflist == null || jflist.size() == 0)
			return false;
		boolean res = false;
		for (Portal p : jflist) {
			if ("7".equals(p.getGiftType())) {
				res = true;
				break;
			}
		}
		return res;
	}

	private void initListView() {
		jfmsgListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A refresh starts over: page 1, an empty list shown at once, and paging
						// allowed again until the response sets canPull.
						canPull = true;
						pageNum = 1;
						dataList.clear();
						adapter.notifyDataSetChanged();
						DataUtils.getJfDetail(pageNum, uid, JfDetailHandler);
					}
				});
		jfmsgListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (canPull) {
					// Cleared before the request, so repeated last-item callbacks during loading
					// do not ask for the same page twice; JfDetailHandler sets it again.
					canPull = false;
					pageNum++;
					DataUtils.getJfDetail(pageNum, uid, JfDetailHandler);
				}
			}
		});
	}

}
