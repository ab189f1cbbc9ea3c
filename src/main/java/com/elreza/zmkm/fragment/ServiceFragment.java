/*
 * Shows a searchable, paged message list and opens a chat for the tapped entry. onActivityCreated
 * wires the header, the search box and the pull-to-refresh list. onResume, search edits, pull-down
 * refresh and reaching the last row each call DataUtils.getMessageList with the stored auth token,
 * the current filter text and page. Replies arrive on handlerForFMList, which appends them to
 * userList, pushes that list into the adapter and toggles the empty view. page, text and userList
 * are shared by all these paths: a fresh load resets page to 1 and clears userList, while reaching
 * the end only increments page so the next reply is appended.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.ChatActivity;
import com.elreza.zmkm.adapter.MessageListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.LatestRequest;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/**
 * 
 * @type ServiceFragment.java
 * @Desc 信息界面
 * 
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {
	private ImageView leftIv;
	private PullToRefreshListView listview;
	private MessageListViewPageAdapter listViewPageAdapter;
	private RelativeLayout headRl;
	private TextView middleTv;
	private RelativeLayout empty;
	private EditText searchEt;
	/**
	 * 1-based page of the latest request; handlerForFMList steps it back when a later page fails.
	 */
	private int page = 1;
	/**
	 * Search filter sent with every request; an empty string means no filter.
	 */
	private String text = "";
	private LatestRequest listRequest = new LatestRequest();
	private ImageFetcher imageFetcher;
	/**
	 * Accumulates every loaded page in order; the adapter and the item click handler both index
	 * into it.
	 */
	private LinkedList<com.elreza.zmkm.model.Message> userList = new LinkedList<com.elreza.zmkm.model.Message>();
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	/**
	 * Runs after onActivityCreated has created listViewPageAdapter. Every return to the fragment
	 * reloads from page 1 and clears what was shown, and no request is made when no auth token is
	 * stored. The dialog is cancelable, so the user can close it with back.
	 */
	@Override
	public void onResume() {
		progressDialog = ProgressDialog.show(getActivity(), "", "",
				true, true);
		page = 1;
		userList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(SharedPreferencesUtils
				.getSharedPreferences("authToken", getActivity())))
			DataUtils.getMessageList(getActivity(),
					SharedPreferencesUtils.getSharedPreferences("authToken",
							getActivity()), text, page, listHandler());
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				"thumbs");
		// Gives the thumbnail memory cache a 0.25 share, and the adapter draws its images through
		// imageFetcher.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);
		headRl = (RelativeLayout) getActivity().findViewById(R.id.rl_header2);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		middleTv = (TextView) getActivity().findViewById(R.id.tv_middle2);
		middleTv.setText("消息");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		empty = (RelativeLayout) getActivity().findViewById(R.id.empty);
		searchEt = (EditText) getActivity().findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both branches restart from page 1 with an empty userList. A non-empty box
				// filters by its trimmed text, so "  ab " sends "ab", while a box holding only
				// spaces has a length above 0 and still sends an empty filter.
				int textCount = searchEt.getText().length();
				if (textCount > 0) {
					text = searchEt.getText().toString().trim();
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getMessageList(getActivity(),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", getActivity()), searchEt
									.getText().toString().trim(), page,
							listHandler());
				} else if (textCount == 0) {
					text = "";
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getMessageList(getActivity(),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", getActivity()), "", page,
							listHandler());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listview = (PullToRefreshListView) getActivity().findViewById(
				R.id.page_list);
		listViewPageAdapter = new MessageListViewPageAdapter(getActivity());
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down keeps the current filter text and reloads only page 1.
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getMessageList(getActivity(),
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", getActivity()), text, page,
						listHandler());
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Moves to the next page without clearing userList, so its rows are appended. For
				// example, with page 2 shown, reaching the end requests page 3.
				page = page + 1;
				progressDialog = ProgressDialog.show(getActivity(), "", "",
						true, true);
				DataUtils.getMessageList(getActivity(),
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", getActivity()), text, page,
						listHandler());
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// List positions run one ahead of userList indexes, so position 1 opens the first
				// message. The chat is addressed by the sender's uuid and titled with its source
				// name.
				intent.putExtra("tuuid",
						userList.get(position - 1).getSourceUuid());
				intent.putExtra("nickname",
						userList.get(position - 1).getSourceName());
				startActivity(intent);
			}
		});
	}



	// A page-1 load replaces the requests before it; a next page joins the load it extends.
	private Handler listHandler() {
		if (page == 1)
			listRequest.start();
		return listRequest.handler(handlerForFMList);
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, whether it succeeds or fails, closes the progress dialog and ends the
			// refresh animation.
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			listview.onRefreshComplete();
			// A what of 0 carries the page's messages as a LinkedList in obj. The empty view
			// reflects the whole accumulated list, not just this page.
			if (msg.what == 0) {
				LinkedList<com.elreza.zmkm.model.Message> userTempList = (LinkedList<com.elreza.zmkm.model.Message>) msg.obj;
				userList.addAll(userTempList);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
				if (userList.size() == 0)
					empty.setVisibility(View.VISIBLE);
				else
					empty.setVisibility(View.GONE);
			} else {
				// On failure page is stepped back, so the next scroll to the end asks for the same
				// page again. For example, a failed page 3 leaves page 2, and the retry requests
				// 3. Page 1 is never decremented.
				if (page > 1)
					page--;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow closes the host activity.
		case R.id.iv_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
