/*
 * Lists visit records kept in shared preferences and offers a back button that finishes the
 * screen. The index saved under "sel" selects the key "callrecord" plus that index. That key holds
 * a comma-separated string, and each item becomes one row.
 */
package com.elreza.zmkm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.CalllogAdapter;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalllogActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;

	private PullToRefreshListView mListView;
	private CalllogAdapter mAdapter;

	List<String> mList = null;
	private TextView emptyTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callog);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("来访记录");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mListView = (PullToRefreshListView) findViewById(R.id.calllog_list);
		emptyTxt = (TextView) findViewById(R.id.empty);
		// emptyTxt is shown in place of the list whenever the adapter has no rows.
		mListView.setEmptyView(emptyTxt);

		try {
			// The stored value is appended to the key as it is, so "2" reads "callrecord2".
			String pos = SharedPreferencesUtils.getSharedPreferences("sel",
					CalllogActivity.this);
			String record = SharedPreferencesUtils.getSharedPreferences(
					"callrecord" + pos, CalllogActivity.this);
			// A missing or empty record gives an empty list, so the empty view appears.
			if (TextUtils.isEmpty(record)) {
				mList = new ArrayList<String>();
			} else {
				String[] strArray = record.split(",");
				// Splitting "a,b,c" gives three rows; Arrays.asList returns a fixed-size list
				// backed by the array.
				mList = Arrays.asList(strArray);
			}
			mAdapter = new CalllogAdapter(CalllogActivity.this, mList);
		} catch (Exception e) {
			if (null == mList) {
				mList = new ArrayList<String>();
			}

		}
		mListView.setAdapter(mAdapter);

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
