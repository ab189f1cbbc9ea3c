/*
 * Searches GG posts and shows them page by page in a pull-to-refresh list. Every text change
 * resets to page 1 and asks one of three DataUtils list calls, chosen by the intent's "flag", with
 * the stored auth token, uuid, page, selBtn and search text. Replies reach handlerForProjectList,
 * which appends them to projectList and refreshes the adapter. Reaching the last row fetches the
 * next page, and a failed reply rolls the page back. The adapter reports through handler, whose
 * success message reloads page 1. Tapping a row opens GGDetailActivity with that post's fields as
 * extras.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.TopicListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.LatestRequest;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class SearchTopic2Activity extends BaseActivity implements View.OnClickListener{
	
	private int type=-1;
	
	private ProgressDialog progressDialog;
	
	private RelativeLayout headRl;
	
	private ImageView left00Iv;
	
	private RelativeLayout titleRl;
	private TextView titleTv;
	
	private RelativeLayout buttonRl1;
	
	private RelativeLayout buttonRl2;
	
	private TextView buttonTv1;
	
	private TextView buttonTv2;
	
	private TextView rightTv;
	
	private TextView middleTv;
	
	private PullToRefreshListView listview;
	
	private RelativeLayout empty;
	
	private EditText searchEt;
	
	/**
	 * Trimmed query sent with every request, including paging, so later pages match the text that
	 * produced page 1.
	 */
	private String text = "";
	
	// 为false时跳过下一次文本变化触发的搜索（清空输入框时使用）
	private boolean isOk = true;
	
	private TopicListViewPageAdapter listViewPageAdapter;
	
	private ImageFetcher imageFetcher;
	
	/**
	 * Next page to request: it is reset to 1 whenever the query changes, raised before a last-row
	 * fetch, and lowered again if that fetch fails.
	 */
	private int page = 1;
	
	/**
	 * One list holds all loaded pages; requests append to it, so it must be cleared whenever page
	 * goes back to 1.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	
	private int sel = 0;
	
	/**
	 * Sort or filter mode passed to every list call; 2 matches button 1, the one highlighted by
	 * default, and 1 matches button 2.
	 */
	private int selBtn = 2;
	
	private String uuid = "";
	
	private LatestRequest searchRequest = new LatestRequest();
	
	// 只处理最近一次输入触发的搜索结果
	private Handler latestOnly() {
		// Each keystroke search is routed through here, while paging and reloads pass
		// handlerForProjectList directly.
		searchRequest.start();
		return searchRequest.handler(handlerForProjectList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg_search);
		uuid = getIntent().getStringExtra("uuid");
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		headRl = (RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		TextView searchTv = (TextView)findViewById(R.id.tv_search);
		searchTv.setOnClickListener(this);
		
		ImageView lineIv = (ImageView)findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		
		buttonRl1 = (RelativeLayout)findViewById(R.id.rl_button1);
		buttonRl1.setOnClickListener(this);	
		
		buttonRl2 = (RelativeLayout)findViewById(R.id.rl_button2);
		buttonRl2.setOnClickListener(this);
		
		buttonTv1 = (TextView)findViewById(R.id.tv_button1);
		buttonTv2 = (TextView)findViewById(R.id.tv_button2);
		
		searchEt=(EditText)findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the search button empties the box, isOk is false, so this one change
				// triggers no request; the flag is then set back to true for the next edit.
				if(isOk){
					int txtlength = searchEt.getText().length();
					// Both branches start a fresh result set; an empty box sends an empty query
					// rather than skipping the request.
					if(txtlength > 0){
						page = 1;
						projectList.clear();
						text = searchEt.getText().toString().trim();
					}
					else if(txtlength == 0){
						page = 1;
						projectList.clear();
						text = "";
					}
					// Other flag values send no request, but the tracking event below is still
					// recorded.
					if("1".equals(getIntent().getStringExtra("flag"))){
						DataUtils.getLifeList(SearchTopic2Activity.this, SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), 
								uuid, page, latestOnly(),selBtn,text);
					}else if("2".equals(getIntent().getStringExtra("flag"))){
						// This call takes the text before the handler, unlike the other two calls.
						DataUtils.getLifeSelfList(SearchTopic2Activity.this, SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
								page, text, latestOnly(),selBtn);
					}else if("3".equals(getIntent().getStringExtra("flag"))){
						DataUtils.getCollectionLifeList(SearchTopic2Activity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
									page, latestOnly(),selBtn,text);
					}
					sendTrackerEvent(MTA.MTAEvent_BBS_Search);
				}
				isOk = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		empty = (RelativeLayout)findViewById(R.id.empty);
		
		left00Iv = (ImageView)findViewById(R.id.iv_left00);
		left00Iv.setBackgroundResource(R.drawable.fh);
		left00Iv.setVisibility(View.VISIBLE);
		left00Iv.setOnClickListener(this);
		
		titleRl = (RelativeLayout)findViewById(R.id.rl_title);
		titleTv = (TextView)findViewById(R.id.tv_title);
		
		RelativeLayout fbRl = (RelativeLayout)findViewById(R.id.rl_fb);
		fbRl.setOnClickListener(this);
		
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.search));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		listview = (PullToRefreshListView)findViewById(R.id.page_list);
		
		listViewPageAdapter = new TopicListViewPageAdapter(this, handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
			
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Pulling down does nothing: new data arrives only from typing, the last-row fetch or
			// the adapter's reload.
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
			}
		});
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Raised before the request; for example, page 2 loaded means page 3 is asked for,
				// and a failed reply brings it back to 2.
				page++;
				// The dialog is indeterminate and cancelable, and handlerForProjectList dismisses
				// it when any reply arrives.
				progressDialog = ProgressDialog.show(
						SearchTopic2Activity.this, "",
						"", true, true);
				if("1".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getLifeList(SearchTopic2Activity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
							page, handlerForProjectList,selBtn,text);
				}else if("2".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getLifeSelfList(SearchTopic2Activity.this, SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
							page, text, handlerForProjectList,selBtn);
				}else if("3".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getCollectionLifeList(SearchTopic2Activity.this,
						SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
								page, handlerForProjectList,selBtn,text);
				}
			}
			
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchTopic2Activity.this,GGDetailActivity.class);
				// List positions are one ahead of projectList indexes: a tap at position 1 reads
				// projectList element 0.
				intent.putExtra("uuid", projectList.get(position-1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position-1).getPmFmUuid());
				intent.putExtra("title", projectList.get(position-1).getTitle());
				intent.putExtra("head", projectList.get(position-1).getHeadShot());
				intent.putExtra("pname", projectList.get(position-1).getPmFmName());
				intent.putExtra("ptime", projectList.get(position-1).getTime());
				intent.putExtra("content", projectList.get(position-1).getContent());
				intent.putExtra("picUrl", projectList.get(position-1).getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position-1).getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position-1).getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position-1).getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position-1).getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position-1).getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position-1).getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position-1).getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position-1).getPicUrl9());
				intent.putExtra("isCollected", projectList.get(position-1).isCollected());
				// The comment count is sent as a String, built by concatenating with an empty
				// string.
				intent.putExtra("count", projectList.get(position-1).getCommentsCount()+"");
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_fb:
			Intent intent = new Intent(this,SendGGActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_search:
			// Clearing and redrawing the list here makes the results vanish at once instead of
			// waiting for a reply.
			page = 1;
			projectList.clear();
			listViewPageAdapter.setData(projectList);
			listViewPageAdapter.notifyDataSetChanged();
			// searchRequest is restarted just as latestOnly does, but no new request is issued
			// here.
			searchRequest.start();
			isOk = false;
			// setText fires onTextChanged synchronously; with isOk false, that call sends no
			// request and resets the flag.
			searchEt.setText("");
			break;
		case R.id.rl_button1:
			buttonRl1.setBackgroundResource(R.drawable.z2);
			buttonRl2.setBackgroundResource(R.drawable.y1);
			buttonTv1.setTextColor(Color.parseColor("#ffffff"));
			buttonTv2.setTextColor(Color.parseColor("#000000"));
			// Changing the mode only restyles the buttons; it takes effect on the next request and
			// reloads nothing now.
			selBtn = 2;
			break;
		case R.id.rl_button2:
			buttonRl2.setBackgroundResource(R.drawable.y2);
			buttonRl1.setBackgroundResource(R.drawable.z1);
			buttonTv2.setTextColor(Color.parseColor("#ffffff"));
			buttonTv1.setTextColor(Color.parseColor("#000000"));
			selBtn = 1;
			break;
		case R.id.iv_left00:
			this.finish();
			break;
		case R.id.iv_left:
			this.finish();
			break;
		default:	
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The adapter sends what 0 after a successful action on a row; the list then restarts
			// from page 1 with a progress dialog.
			if(msg.what==0){
				ToastWidget.newToast("操作成功",SearchTopic2Activity.this);
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				progressDialog = ProgressDialog.show(
						SearchTopic2Activity.this, "",
						"", true, true);
				if("1".equals(getIntent().getStringExtra("flag"))){
					// This reload sends an empty query for flags "1" and "3" but the current text
					// for flag "2".
					DataUtils.getLifeList(SearchTopic2Activity.this, SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), 
							uuid, page, handlerForProjectList,selBtn,"");
				}else if("2".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getLifeSelfList(SearchTopic2Activity.this, SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
							page, text, handlerForProjectList,selBtn);
				}else if("3".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getCollectionLifeList(SearchTopic2Activity.this,
						SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopic2Activity.this), uuid, 
								page, handlerForProjectList,selBtn,"");
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for both success and failure, so the dialog and the pull-to-refresh indicator
			// are always released.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// Failure with page 1 leaves page unchanged, so the next request still asks for page
			// 1.
			if(msg.what!=0 && page>1){
				page--;
			}
			if(msg.what==0){
				// A successful reply's obj is cast straight to LinkedList<GG> and appended after
				// the pages already loaded.
				LinkedList<GG> projectTempList = (LinkedList<GG>)msg.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view reflects all loaded pages, so a blank later page does not show it
				// while earlier rows exist.
				if(projectList.size() == 0)
					empty.setVisibility(View.VISIBLE);
				else
					empty.setVisibility(View.GONE);
			}
		}
	};
}
