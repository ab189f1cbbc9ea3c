/*
 * An Activity that lists message conversations in pages, with search, pull-to-refresh and
 * load-more. Every load calls DataUtils.getMessageList with the current text and page, and the
 * result reaches handlerForFMList, which appends to userList and refreshes the adapter. When
 * isOwner is 1, that handler then requests the member applications, and mHandler puts a single
 * summary row for them at the top of the list. A full reload (onResume, a search edit or a
 * pull-down) always sets page to 1 and clears userList before requesting. Loading more only
 * increments page, so new rows are appended.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.ApplymsglistActivity;
import com.elreza.zmkm.activity.ChatActivity;
import com.elreza.zmkm.adapter.MessageListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.ApplymsgInfo;
import com.elreza.zmkm.model.Message;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.LatestRequest;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

public class MessageFragment extends Activity implements
		View.OnClickListener {
	
	private RelativeLayout headRl;//布局
	private ImageView leftIv;//返回
	private TextView middleTv;//标题栏
	/**
	 * 1-based number of the last page requested; handlerForFMList steps it back when a request
	 * above page 1 fails.
	 */
	private int page=1;
	private LatestRequest listRequest = new LatestRequest();
	/**
	 * Search filter sent with every request; an empty string loads all messages.
	 */
	private String text="";
	private String authtoken="";
	private PullToRefreshListView listview;
	/**
	 * Read from the "isOwner" intent extra (default 0); only the value 1 adds the applications
	 * summary row.
	 */
	private int isOwner=0;
	/**
	 * Rows shown by the adapter, in arrival order. mHandler may place the applications summary at
	 * index 0.
	 */
	private LinkedList<Message> userList = new LinkedList<>();// 放服务器获取的list
	/**
	 * Applications from the latest mHandler result; hasReaded reads it to set the summary row's
	 * read state.
	 */
	private ArrayList<ApplymsgInfo> mlist = new ArrayList<ApplymsgInfo>();// 放服务器获取的list
	private MessageListViewPageAdapter listViewPageAdapter;
	
	private ImageFetcher imageFetcher;
	private RelativeLayout empty;//空布局
	private EditText searchEt;//搜索输入栏
	private ProgressDialog progressDialog;

	/**
	 * Receives the applications request that handlerForFMList starts for owners; what 0 carries a
	 * JSONArray, 1 marks an empty result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				JSONArray applyarray = (JSONArray)msg.obj;			
				Gson gson = new Gson();
				mlist = gson.fromJson(applyarray.toString(), 
						new TypeToken<ArrayList<ApplymsgInfo>>(){}.getType());
							
				// Only the first application goes into the summary text and time; the whole list
				// decides the read state.
				if(mlist == null || mlist.size() >= 1)
				{
					Message msge = new Message();
					msge.setSourceName("成员申请");
					String content = mlist.get(0).getSourceName() + "请求加入" + mlist.get(0).getCommunitiesName();
					msge.setContent(content);
					msge.setTime(mlist.get(0).getTime());
					msge.setReadStatus(hasReaded());
					// Inserted at index 0 so the summary sits above the conversations appended
					// before it.
					userList.add(0, msge);
				}
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
				if (userList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what){
				empty.setVisibility(View.VISIBLE);
			} else {

			}

		}
	};
	
	/**
	 * Loads page 1 again each time the screen shows.
	 */
	@Override  
    public void onResume() {  
		// This is the first load as well: onResume runs after onCreate, and the dialog shown there
		// is dismissed when this result arrives.
		page=1;
		userList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		listRequest.start();
		DataUtils.getMessageList(MessageFragment.this,SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this),text,page,listRequest.handler(handlerForFMList));
        super.onResume();  
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		isOwner=this.getIntent().getIntExtra("isOwner", 0);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null,cacheParams);
		headRl = (RelativeLayout)findViewById(R.id.rl_header2);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		leftIv = (ImageView)findViewById(R.id.iv_left2);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView)findViewById(R.id.tv_middle2);
		middleTv.setText("消息");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		//empty界面
		empty=(RelativeLayout)findViewById(R.id.empty);
		//联想输入框
		searchEt=(EditText)findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {
			// Empty and non-empty input both restart at page 1. Only non-empty input sends its
			// trimmed text, and it also stores that text so later pages use the same filter.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int i = searchEt.getText().length();
				if (i > 0) {
					text=searchEt.getText().toString().trim();
					page=1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					listRequest.start();
					//按输入内容重新搜索
					DataUtils.getMessageList(MessageFragment.this,SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this),
					searchEt.getText().toString().trim(),page,listRequest.handler(handlerForFMList));
				} else if (i == 0) {
					text="";
					page=1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					listRequest.start();
					//输入清空后重新加载全部
					DataUtils.getMessageList(MessageFragment.this,SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this),"",page,listRequest.handler(handlerForFMList));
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

		listview = (PullToRefreshListView)findViewById(R.id.page_list);
		listViewPageAdapter = new MessageListViewPageAdapter(this);	
		listViewPageAdapter.setImageFetcher(imageFetcher);

		listview.setAdapter(listViewPageAdapter);

		//顶部下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				listRequest.start();
				DataUtils.getMessageList(MessageFragment.this,SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this),text,page,listRequest.handler(handlerForFMList));
			}
		});

		//底部加载更多
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// The page is raised before the request. If it fails, handlerForFMList lowers it
				// again, so the same page is asked for next time.
				page++;
				progressDialog = ProgressDialog.show(MessageFragment.this, "", "", true, true);
	        	DataUtils.getMessageList(MessageFragment.this,SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this),text,page,listRequest.handler(handlerForFMList));
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The list position is one higher than the userList index, so position 1 maps to
				// index 0. The summary row is recognised by its fixed source name and opens the
				// application list instead of a chat.
				if("成员申请".equals(userList.get(position - 1).getSourceName())) {
					startActivity(new Intent(MessageFragment.this, ApplymsglistActivity.class));
				} else {
					Intent intent = new Intent(MessageFragment.this, ChatActivity.class);
			        intent.putExtra("tuuid", userList.get(position - 1).getSourceUuid());
			        intent.putExtra("nickname", userList.get(position - 1).getSourceName());
			        // Marks the row read locally before opening the chat, so the adapter redraws
			        // it without waiting for a reload.
			        userList.get(position - 1).setReadStatus("1");
			        listViewPageAdapter.notifyDataSetChanged();
			        startActivity(intent);
				}
				
			}
		});

		progressDialog = ProgressDialog.show(this, "", "", true, true);
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", MessageFragment.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left2:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Ends the pull-down spinner whatever the result, so a failed refresh does not leave
			// it spinning.
			listview.onRefreshComplete();
			if(msg.what == 0) {
				LinkedList<Message> userTempList = (LinkedList<Message>) msg.obj;
				
				userList.addAll(userTempList);
				if(isOwner == 1) {
					// For owners the adapter is refreshed by mHandler instead, after the summary
					// row is added, so the list is drawn once with it.
					DataUtils.getApplymsgList(authtoken, page, 1000, listRequest.handler(mHandler));
				} else {
					listViewPageAdapter.setData(userList);
					listViewPageAdapter.notifyDataSetChanged();
				}
				if (userList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what){
				// A failed request gives the page number back, e.g. page 3 fails and returns to 2,
				// so scrolling to the end asks for 3 again; page 1 never drops below 1.
				if (page > 1) page--;
				empty.setVisibility(View.VISIBLE);
			} else {
				if (page > 1) page--;
			}
		}
		
	};
	
	/**
	 * Returns "0" as soon as any application has readStatus 0, otherwise "1"; an empty mlist gives
	 * "1".
	 */
	private String hasReaded() {
		String isread = "1";
		for (ApplymsgInfo applymsgInfo : mlist) {
			if(applymsgInfo.getReadStatus() == 0) {
				isread = "0";
				break;
			}
		}
		
		return isread;
	}
}
