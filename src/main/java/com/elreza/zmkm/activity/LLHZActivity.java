/*
 * Shows a paged, pull-to-refresh list of help posts in one of three modes chosen by the intent's
 * "flag" extra: "mine", "mine2" (suggestions, with its own texts and a write-suggestion row), or
 * the general list. Each load, whether from onResume, a pull-to-refresh or reaching the last row,
 * passes the stored auth token and the current page to DataUtils. handlerForProjectList then
 * appends the result to projectList, which the adapter shares as its data. The flag is copied to
 * the application object, and a reply is sent with the uuid held there. Tapping a row opens a
 * detail screen filled from that post's fields.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.LLHZListViewPageAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Help;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class LLHZActivity extends BaseActivity implements View.OnClickListener{

	private ImageFetcher imageFetcher;
	private int width;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView mTitleTv;
	private RelativeLayout detail4Rl;
	private Button sendBtn;
	private EditText sendEt;
	private ZMKMApplication zMKMApplication;
	private TextView middleTv;
	private RelativeLayout empty;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg );

		// The fetcher and its "thumbs" cache are handed to the adapter below, along with the
		// display width in pixels read from the window metrics.
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); 
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		TextView txt = (TextView)findViewById(R.id.tv_empty2);
		txt.setText("暂时没有求助信息～");
		empty = (RelativeLayout) findViewById(R.id.empty22);

		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		rightIv = (ImageView)findViewById(R.id.iv_right);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setBackgroundResource(R.drawable.fb);
		rightIv.setOnClickListener(this);

		mTitleTv = (TextView)findViewById(R.id. tv_title);
		mTitleTv.setVisibility(View.GONE);

		detail4Rl = (RelativeLayout)findViewById(R.id.rl_detail4);
		detail4Rl.setVisibility(View.GONE);

		sendBtn = (Button)findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);

		sendEt = (EditText)findViewById(R.id.et_send);
		zMKMApplication = (ZMKMApplication)getApplicationContext();

		middleTv = (TextView)findViewById(R.id.tv_middle);
		// Only the exact strings "mine" and "mine2" change the header. A missing or different flag
		// gets the general title.
		if("mine".equals(getIntent().getStringExtra("flag"))){
			middleTv.setText("我的求助");
		}else if("mine2".equals(getIntent().getStringExtra("flag"))){
			ImageView emIv = (ImageView)findViewById(R.id.iv_empty2);
			emIv.setBackgroundResource(R.drawable.kym);
			middleTv.setText("我的建议");
			rightIv.setVisibility(View.GONE);
			txt.setText("暂时没有内容～");
			TextView fbTv = (TextView) findViewById(R.id.tv_fb);
			fbTv.setText("写建议");
			RelativeLayout fbRl = (RelativeLayout) findViewById(R.id.rl_fb);
			// In suggestion mode the right icon is hidden, so this row becomes the way to write a
			// suggestion. It opens the same screen that onClick opens for the right icon in
			// "mine2".
			fbRl.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LLHZActivity.this, SendSuggestActivity.class);
					startActivity(intent);
				}
			});
		}else{
			middleTv.setText("邻里互助");
		}
		middleTv.setTextColor(Color.parseColor("#454545"));
		// This overwrites whatever mode the application object held before. A missing extra stores
		// null.
		zMKMApplication.flag=getIntent().getStringExtra("flag");
		
		middleTv.setVisibility(View.VISIBLE);

		listview = (PullToRefreshListView)findViewById(R.id.page_list);
		listViewPageAdapter = new LLHZListViewPageAdapter(this);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listViewPageAdapter.setWidth(width);
		// Both personal modes mark the adapter as showing the user's own items. The adapter also
		// receives the reply panel and input field, so it and onClick act on the same views.
		if("mine".equals(getIntent().getStringExtra("flag")) || "mine2".equals(getIntent().getStringExtra("flag"))){
			listViewPageAdapter.isMine(true);
		}
		listViewPageAdapter.setFlag(getIntent().getStringExtra("flag"));
		listViewPageAdapter.setRl(detail4Rl);
		listViewPageAdapter.setEt(sendEt);
		listview.setAdapter(listViewPageAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts at page 1 and empties the list before the request, so the
				// handler's append yields only the fresh rows.
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				if("mine".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getHelpSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}else if("mine2".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getComplainSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}else{
					DataUtils.getHelpList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is raised before the request. If the request fails, handlerForProjectList
				// lowers it again, so the next scroll to the end retries the same page. Example:
				// with page 2 loaded, a scroll asks for 3, a failure sets page back to 2, and the
				// next scroll asks for 3 again.
				page ++;
				progressDialog = ProgressDialog.show(LLHZActivity.this, "", "", true, true);
				if("mine".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getHelpSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}else if("mine2".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getComplainSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}else{
					DataUtils.getHelpList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// position counts one row ahead of projectList, hence position - 1: a tap at
					// position 1 reads projectList.get(0). The "flag" extra is passed on only in
					// the two personal modes.
					Intent intent = new Intent(LLHZActivity.this, HelpDetailActivity.class);
					intent.putExtra("uuid", projectList.get(position - 1).getUuid());
					intent.putExtra("fmUuid", projectList.get(position - 1).getFmUuid());
					intent.putExtra("head", projectList.get(position - 1).getHeadShot());
					intent.putExtra("pname", projectList.get(position - 1).getFmName());
					intent.putExtra("ptime", projectList.get(position - 1).getTime());
					intent.putExtra("content", projectList.get(position - 1).getContent());
					intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
					if("mine".equals(getIntent().getStringExtra("flag"))){
						intent.putExtra("flag", "mine");
					}else if("mine2".equals(getIntent().getStringExtra("flag"))){
						intent.putExtra("flag", "mine2");
					}
					startActivity(intent);
			}
		});
	}
	
	private ProgressDialog progressDialog;
	private PullToRefreshListView listview;
	private LLHZListViewPageAdapter listViewPageAdapter;
	/**
	 * This is the last page requested. It starts at 1 and is reset to 1 on resume and on refresh.
	 */
	private int page = 1;
	/**
	 * Holds every row loaded so far across pages and is given to the adapter as its data. Each
	 * clear is followed by notifyDataSetChanged before the next request.
	 */
	private LinkedList<Help> projectList = new LinkedList<Help>();

	@Override
	protected void onResume() {
		// This runs on first show and on each return from another screen, such as after posting.
		// The list is rebuilt from page 1 every time rather than kept.
		page = 1;
		projectList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		progressDialog = ProgressDialog.show(LLHZActivity.this, "", "", true, true);
		// The list follows this screen's own intent, as the refresh and paging listeners do.
		if("mine".equals(getIntent().getStringExtra("flag"))){
			DataUtils.getHelpSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
		}else if("mine2".equals(getIntent().getStringExtra("flag"))){
			DataUtils.getComplainSelfList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);
		}else{
			DataUtils.getHelpList(LLHZActivity.this, SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this), page, handlerForProjectList);	
		}
		super.onResume();
	}

	/**
	 * Handles the result of addHelpReply. what 0 means success, 1 shows the message carried in obj
	 * as is, and 2 shows the network error string. Any other value only closes the dialog.
	 */
	private Handler handlerForSetPWD = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
			if (msg.what == 0) {
				ToastWidget.newToast("回复成功", LLHZActivity.this);
			}
			else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), LLHZActivity.this);
			}
			else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), LLHZActivity.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
			listview.onRefreshComplete();
			// Only what 0 counts as success, with a LinkedList<Help> in obj. Any other value
			// leaves the list and empty view as they are and, past page 1, rolls page back by one.
			if(msg.what == 0)
			{
				LinkedList<Help> projectTempList = (LinkedList<Help>) msg.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The placeholder is judged on the whole accumulated list, so an empty later page
				// does not bring it back once earlier pages had rows.
				if (projectList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (page > 1) {
				page --;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// Suggestion mode opens the suggestion form, and both other modes open the help form.
			if("mine2".equals(getIntent().getStringExtra("flag"))){
				Intent intent=new Intent(LLHZActivity.this,SendSuggestActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(LLHZActivity.this,SendHelpActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_send:
			// Empty text is rejected before any request is made. Otherwise the reply goes to the
			// post whose uuid the application object holds at this moment, and the panel is hidden
			// at once without waiting for the result.
			String contentSend = sendEt.getText().toString();
			if(TextUtils.isEmpty(contentSend)){
				ToastWidget.newToast("回复内容不能为空", LLHZActivity.this);
			}else{
			progressDialog = ProgressDialog.show(LLHZActivity.this, "", "", true, true);
				DataUtils.addHelpReply(zMKMApplication.uuid, contentSend, SharedPreferencesUtils.getSharedPreferences("authToken", this), handlerForSetPWD, this);
				detail4Rl.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

}
