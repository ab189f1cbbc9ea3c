/*
 * Shows a paged, pull-to-refresh list of GG items for one board, chosen by the "uuid" extra, which
 * is also sent as the list type in every request. Every load goes through DataUtils.getLifeList
 * with the stored authToken and the current page. Replies arrive on handlerForProjectList, which
 * appends them to the shared projectList and rebinds the adapter. A pull, a returned post, or a
 * what-0 message on handler each reset page to 1 and clear projectList before fetching again;
 * reaching the last row fetches the next page. Tapping a row copies that item's fields into extras
 * for GGDetailActivity.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class NewTopicActivity extends BaseActivity implements View.OnClickListener {

	private ImageFetcher imageFetcher;
	private PullToRefreshListView listview;
	private TopicListViewPageAdapter listViewPageAdapter;
	private RelativeLayout fbRl;
	private RelativeLayout empty,empty22;
	private ImageView emptyIv,leftIv,rightIv;
	private TextView emptyTv,titleTv,middleTv;
	private ProgressDialog progressDialog;
	
	/**
	 * Replaced in onCreate by the uuid extra. The value "0" selects notice tracking, the adapter's
	 * setGG(true) mode, read-marking on tap and the rebind in onResume.
	 */
	private String type="0";
	/**
	 * One-based page sent with each request. Every reload path resets it to 1, and it only grows
	 * when the last row becomes visible.
	 */
	private int page = 1; // 当前页面
	/**
	 * Holds the items of every loaded page in reply order. Row positions from the list index into
	 * it after subtracting one.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private String title="";
	private String des="";
	/**
	 * Index from the "pos" extra, defaulting to 0, that initTitle uses to pick the title
	 * background colour.
	 */
	private int pos=0;
	private String uuid="";
	/**
	 * Picks which empty view appears when nothing loads. Nothing in this class assigns it, so it
	 * stays 0 and the empty-state check falls to its final branch.
	 */
	private int sel=0;
	private RelativeLayout headRl;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		// 创建缓存
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // 设置为获取内存的25%
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		title=getIntent().getStringExtra("title");
		des=getIntent().getStringExtra("des");
		uuid = getIntent().getStringExtra("uuid");
		pos = getIntent().getIntExtra("pos", 0);
		// From here on, the board uuid is the type for every request and for each check against
		// "0".
		type = uuid;
		
		// No tracking event is sent when no uuid was passed. "0" counts as the notice list; any
		// other value counts as another module.
		if(!TextUtils.isEmpty(type)){
			if("0".equals(type)){
				sendTrackerEvent(MTA.MTAEvent_BBS_NoticeList);
			}else{
				sendTrackerEvent(MTA.MTAEvent_BBS_OtherModuleList);
			}
		}
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv=(ImageView)findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		
		empty = (RelativeLayout) findViewById(R.id.empty2);
		emptyIv = (ImageView) findViewById(R.id.iv_empty2);
		emptyTv = (TextView) findViewById(R.id.tv_empty2);
		emptyTv.setVisibility(View.GONE);
		leftIv=(ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		rightIv=(ImageView)findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.ss);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		
		titleTv=(TextView)findViewById(R.id.tv_title);
		fbRl=(RelativeLayout)findViewById(R.id.rl_fb);
		fbRl.setOnClickListener(this);
		// Runs only after titleTv is found and des is read from the intent, because initTitle uses
		// both.
		initTitle(pos);
		
		empty22 = (RelativeLayout) findViewById(R.id.empty22);
		
		RelativeLayout backRl=(RelativeLayout)findViewById(R.id.rl_back);
		middleTv=(TextView)findViewById(R.id.tv_middle);
		middleTv.setText(title);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		// The adapter receives handler so it can post what 0 to force a full reload from page 1.
		listViewPageAdapter = new TopicListViewPageAdapter(this,handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1; // 重置页面
				// Clearing and notifying before the request empties the screen at once, so the
				// page-1 reply is appended to an empty list rather than after old rows.
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getLifeList(NewTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", NewTopicActivity.this),type,page,handlerForProjectList,0,"");
			}
		});
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is raised before the request, so its reply is appended after earlier
				// pages. A failed reply does not roll the counter back.
				++page;
				DataUtils.getLifeList(NewTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", NewTopicActivity.this),type,page,handlerForProjectList,0,"");
			
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent=new Intent(NewTopicActivity.this,GGDetailActivity.class);
				// The tapped position is one ahead of projectList, so each lookup subtracts 1. For
				// example, position 1 reads index 0, the first loaded item.
				intent.putExtra("uuid",projectList.get(pos-1).getUuid());
				intent.putExtra("pmUuid",projectList.get(pos-1).getPmFmUuid());
				intent.putExtra("title",projectList.get(pos-1).getTitle());
				intent.putExtra("head",projectList.get(pos-1).getHeadShot());
				intent.putExtra("pname",projectList.get(pos-1).getPmFmName());
				intent.putExtra("ptime",projectList.get(pos-1).getTime());
				intent.putExtra("content",projectList.get(pos-1).getContent());
				intent.putExtra("picUrl",projectList.get(pos-1).getPicUrl());
				intent.putExtra("picUrl2",projectList.get(pos-1).getPicUrl2());
				intent.putExtra("picUrl3",projectList.get(pos-1).getPicUrl3());
				intent.putExtra("picUrl4",projectList.get(pos-1).getPicUrl4());
				intent.putExtra("picUrl5",projectList.get(pos-1).getPicUrl5());
				intent.putExtra("picUrl6",projectList.get(pos-1).getPicUrl6());
				intent.putExtra("picUrl7",projectList.get(pos-1).getPicUrl7());
				intent.putExtra("picUrl8",projectList.get(pos-1).getPicUrl8());
				intent.putExtra("picUrl9",projectList.get(pos-1).getPicUrl9());
				intent.putExtra("isCollected",projectList.get(pos-1).isCollected());
				// The comment count is sent as a String by concatenating it with "".
				intent.putExtra("count",projectList.get(pos-1).getCommentsCount()+"");
				intent.putExtra("type", type);
				if("0".equals(type)){
					// Only notice items are marked read, and this happens before the detail screen
					// opens. onResume then rebinds the list so the change shows on return.
					projectList.get(pos-1).setReaded(1);
				}
				startActivity(intent);
			}
		});
		
		// First load of page 1 for this board.
		DataUtils.getLifeList(NewTopicActivity.this,
				SharedPreferencesUtils.getSharedPreferences(
						"authToken", NewTopicActivity.this),type,page,handlerForProjectList,0,"");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// For notices, rebinding on return shows any read flags set when a row was tapped.
		if("0".equals(type)){
			listViewPageAdapter.setData(projectList);
			listViewPageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_fb:{
				Intent intent = new Intent(NewTopicActivity.this,SendGGActivity.class);
				intent.putExtra("title",title);
				intent.putExtra("type",uuid);
				// Request code 101; onActivityResult ignores the request code and checks only the
				// result code.
				startActivityForResult(intent, 101);
				break;
			}
			case R.id.iv_left:{
				finish();
				break;
			}
			case R.id.iv_right:{
				Intent intent = new Intent(NewTopicActivity.this,SearchTopic2Activity.class);
				// The search screen receives flag "1" and this board's uuid.
				intent.putExtra("flag", "1");
				intent.putExtra("uuid", uuid);
				startActivity(intent);
				break;
			}
			
		}
	}
	public void initTitle(int pos){
		// Positions 0 to 7 each get a fixed background colour, and any other pos keeps the
		// layout's colour. In every case the text is set to des.
		switch (pos) {
		case 0:
			titleTv.setBackgroundColor(Color.parseColor("#F49D46"));
			break;
		case 1:
			titleTv.setBackgroundColor(Color.parseColor("#8CCDBE"));
			break;
		case 2:
			titleTv.setBackgroundColor(Color.parseColor("#B99ABD"));
			break;
		case 3:
			titleTv.setBackgroundColor(Color.parseColor("#D4BC8C"));
			break;
		case 4:
			titleTv.setBackgroundColor(Color.parseColor("#EF8E92"));
			break;
		case 5:
			titleTv.setBackgroundColor(Color.parseColor("#86B9D8"));
			break;
		case 6:
			titleTv.setBackgroundColor(Color.parseColor("#B4E087"));
			break;
		case 7:
			titleTv.setBackgroundColor(Color.parseColor("#E39071"));
			break;
		}
		titleTv.setText(des);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 with a non-empty "fb" extra starts a reload from page 1.
		if(100==resultCode){
			if(!TextUtils.isEmpty(data.getStringExtra("fb"))){
				page = 1; // 重置页面
				// Unlike the pull path, the adapter is not notified here, so the old rows stay on
				// screen until the reply arrives.
				projectList.clear();
				DataUtils.getLifeList(NewTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", NewTopicActivity.this),type,page,handlerForProjectList,0,"");
			}
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// What 0 reloads from page 1 exactly as a pull does; any other code is ignored.
			if(msg.what==0){
				page = 1; // 重置页面
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getLifeList(NewTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", NewTopicActivity.this),type,page,handlerForProjectList,0,"");
			}	
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed and the pull indicator stopped for every reply, whatever its
			// what code.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// What 0 carries that page's LinkedList<GG> in obj, which is appended to the
			// accumulated list.
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				projectList.addAll(projectTempList);
				if("0".equals(type)){
					// The adapter switches to notice mode only when type is "0".
					listViewPageAdapter.setGG(true);
				}else{
					listViewPageAdapter.setGG(false);
				}
				listViewPageAdapter.setData(projectList);
				// The list view's scroll offset is reset to 0,0 after each reply is added.
				listview.scrollTo(0, 0);
				listViewPageAdapter.notifyDataSetChanged();
				// The check is on the whole accumulated list, so an empty later page leaves
				// earlier rows visible and shows no empty view.
				if(projectList.size() == 0) { // 显示空
					// With sel at 0, the final else applies: empty22 and emptyTv are shown and
					// empty is hidden.
					if(1==sel){
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					}else if(2==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(3==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(4==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(5==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(6==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(7==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(8==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else if(9==sel){
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					}else{
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					}
				} else {
					// When any items exist, both empty views are hidden.
					empty.setVisibility(View.GONE);
					empty22.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				
			} else {
			}

		}
	};
	
}
