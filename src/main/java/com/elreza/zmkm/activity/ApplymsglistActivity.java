/*
 * Shows a paged list of member applications fetched from the server. onCreate builds the views,
 * requests page one through DataUtils.getApplymsgList and wires the row tap, and each reply
 * arrives on one of two Handlers. mHandler replaces the rows, serving the first page and
 * pull-to-refresh, while inHandler appends the later pages requested when the last row becomes
 * visible. Rows are kept in the static dataList handed to the adapter, so they belong to the class
 * rather than to one instance.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.ApplmsglistAdapter;
import com.elreza.zmkm.model.ApplymsgInfo;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ApplymsglistActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView backImg;
	private TextView middleTv;
	private PullToRefreshListView msglistView;
	private ApplmsglistAdapter msglistAdapter;
	/**
	 * Static, so it is shared by every instance and survives after the screen finishes; the "pos"
	 * extra sent to the detail screen is an index into this list.
	 */
	public static ArrayList<ApplymsgInfo> dataList = new ArrayList<ApplymsgInfo>();
	/**
	 * One-based page counter: it starts at 1, grows by one on each scroll to the end, and goes
	 * back to 1 on pull-to-refresh.
	 */
	private int pageNum = 1;

	private int pageSize = 10;

	/**
	 * Created only when a further page is requested; both handlers dismiss it if it is showing, so
	 * it stays null for the first load.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must run first because the handlers and initEvent use
		// msglistView and msglistAdapter.
		initView();
		initData();
		initEvent();
		sendTrackerEvent(MTA.MTAEvent_MY_MsgMember);
	}

	private void initView() {
		setContentView(R.layout.activity_applymsglist);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		backImg = (ImageView) headRl.findViewById(R.id.iv_left);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		msglistView = (PullToRefreshListView) findViewById(R.id.applymsg_list);
		msglistAdapter = new ApplmsglistAdapter(this);
		msglistAdapter.setdata(dataList);
		msglistView.setAdapter(msglistAdapter);

		backImg.setOnClickListener(this);
		backImg.setImageResource(R.drawable.fh);
		backImg.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		middleTv.setText("成员申请");
		initListView();

	}

	private void initData() {
		// The token is read from shared preferences under "authToken" on every request, not cached
		// in a field.
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", ApplymsglistActivity.this);
		DataUtils
				.getApplymsgList(authtoken, pageNum, pageSize, mHandler);

	}

	private void initEvent() {

		msglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent it = new Intent(ApplymsglistActivity.this,
						MeminfodetailActivity.class);
				it.putExtra("type", "apply");
				// The pull-to-refresh list counts its header row as position 0, so tapping the
				// first data row gives position 1, which maps to dataList index 0.
				it.putExtra("status", dataList.get(position - 1).getStatus());
				it.putExtra("uuid", dataList.get(position - 1).getSourceUuid());
				it.putExtra("msguuid", dataList.get(position - 1).getUuid());
				it.putExtra("pos", position - 1);
				startActivity(it);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (msglistAdapter != null) {
			// Redraws from dataList on every return to this screen, so changes made while it was
			// hidden show up.
			msglistAdapter.notifyDataSetChanged();
		}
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

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends the refresh animation whatever the reply, including a failure code.
			msglistView.onRefreshComplete();
			if (msg.what == 0) {
				// Only a what of 0 carries a JSONArray in obj; clearing first makes this handler
				// replace the rows rather than add to them.
				dataList.clear();
				JSONArray goodsinfo = (JSONArray) msg.obj;
				Gson gson = new Gson();
				ArrayList<ApplymsgInfo> mlist = gson.fromJson(
						goodsinfo.toString(),
						new TypeToken<ArrayList<ApplymsgInfo>>() {
						}.getType());
				dataList.addAll(mlist);
				msglistAdapter.notifyDataSetChanged();
			}
		}
	};

	private Handler inHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			msglistView.onRefreshComplete();
			// No clear here, so a successful page is appended; for example, page 2 lands after the
			// ten rows of page 1.
			if (msg.what == 0) {
				JSONArray goodsinfo = (JSONArray) msg.obj;
				Gson gson = new Gson();
				ArrayList<ApplymsgInfo> mlist = gson.fromJson(
						goodsinfo.toString(),
						new TypeToken<ArrayList<ApplymsgInfo>>() {
						}.getType());
				dataList.addAll(mlist);
				msglistAdapter.notifyDataSetChanged();
			}
		}
	};

	private void initListView() {
		msglistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and empties the rows at once, so the list shows blank until
				// mHandler fills it again.
				pageNum = 1;
				dataList.clear();
				msglistAdapter.notifyDataSetChanged();
				initData();
			}
		});
		msglistView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Incremented before the request, so the first scroll to the end asks for
						// page 2.
						pageNum = pageNum + 1;
						// The two true flags make the dialog indeterminate and cancelable by the
						// user.
						progressDialog = ProgressDialog.show(
								ApplymsglistActivity.this, "", "", true, true);
						String authtoken = SharedPreferencesUtils
								.getSharedPreferences("authToken",
										ApplymsglistActivity.this);
						DataUtils.getApplymsgList(authtoken,
								pageNum, pageSize, inHandler);
					}
				});
	}
}
