/*
 * Shows a paged pull-to-refresh list of HlcSsp items fetched through DataUtils.getSspList, with a
 * publish image that opens SspActivity. initView runs from onActivityCreated: it wires the views,
 * using MainActivity.instance as the Context throughout, and requests page 1. Pull-to-refresh
 * reloads page 1, and reaching the last row asks for the next page, with mLoadingMore allowing one
 * such request at a time. Every reply arrives on handlerForSspList, which is also handed to
 * SspListAdapter. A successful reply appends to mDataList, pushes it to the adapter, and shows the
 * empty22 placeholder when no rows result.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.SspActivity;
import com.elreza.zmkm.adapter.SspListAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.HlcSsp;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class SspFragment extends Fragment implements View.OnClickListener{
	
	private View mMainView;
	private RelativeLayout mHeadRl;
	private ProgressDialog mProgressDialog;
	private PullToRefreshListView mListview;	
	private ZMKMApplication mZMKMApplication;
	private SspListAdapter mSspAdapter;
	/**
	 * Rows gathered so far; handed to the adapter through setData after each successful reply.
	 */
	private ArrayList<HlcSsp> mDataList = new ArrayList<HlcSsp>();
	/**
	 * Last page merged in; next-page requests ask for page + 1, and the value only rises when such
	 * a request succeeds.
	 */
	private int page = 1;
	private boolean mLoadingMore = false;
	private String mAuthtoken;
	private ImageFetcher imageFetcher;
	
	private RelativeLayout mEmpty,mEmpty22;//无数据提示
	private ImageView mEmptyIv;
	private TextView mEmptyTv;
	
	private ImageView mLeftIv,mRightIv;
	private TextView mMiddleTv;
	private ImageView mPublishImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mMainView = inflater.inflate(R.layout.fragment_ssp, container, false);

		return mMainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
		// MainActivity.instance stands in for getActivity() here and below, so it must be set
		// before this fragment's activity is created.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(MainActivity.instance, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		
		imageFetcher = new ImageFetcher(MainActivity.instance, 0);
		imageFetcher.addImageCache(null,cacheParams);
		mAuthtoken=SharedPreferencesUtils.getSharedPreferences("authToken", MainActivity.instance);
		mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv=(ImageView) mMainView.findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		mEmpty = (RelativeLayout) mMainView.findViewById(R.id.empty2);
		mEmptyIv = (ImageView) mMainView.findViewById(R.id.iv_empty2);
		mEmptyTv = (TextView) mMainView.findViewById(R.id.tv_empty2);
		// The empty-state text stays hidden until a reply leaves the list with no rows.
		mEmptyTv.setVisibility(View.GONE);
		mLeftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
		mLeftIv.setBackgroundResource(R.drawable.fh);
		mLeftIv.setVisibility(View.VISIBLE);
		mLeftIv.setOnClickListener(this);
		mRightIv = (ImageView) mMainView.findViewById(R.id.iv_right);
		mRightIv.setBackgroundResource(R.drawable.header_more);
		mRightIv.setVisibility(View.VISIBLE);
		mRightIv.setOnClickListener(this);
		mEmpty22 = (RelativeLayout) mMainView.findViewById(R.id.empty22);
		mMiddleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
		mMiddleTv.setText("随手拍");
		mMiddleTv.setVisibility(View.VISIBLE);
		mMiddleTv.setTextColor(Color.parseColor("#454545"));
		mZMKMApplication = (ZMKMApplication)MainActivity.instance.getApplication();
		mListview = (PullToRefreshListView) mMainView.findViewById(R.id.ssp_list);
		// The adapter receives the list handler as well, so any message it posts there goes
		// through the same reply handling.
		mSspAdapter = new SspListAdapter(MainActivity.instance, handlerForSspList);
		mSspAdapter.setImageFetcher(imageFetcher);
		mListview.setAdapter(mSspAdapter);
		mPublishImg = (ImageView) mMainView.findViewById(R.id.ssp_publish_img);
		mPublishImg.setOnClickListener(this);
		
		// First load of page 1, passing the same 0 argument that every request here uses.
		page = 1;
		mDataList.clear();
		DataUtils.getSspList(MainActivity.instance,mAuthtoken,page,0,handlerForSspList);
		
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A reload clears the rows and any pending load-more state before requesting page
				// 1.
				page = 1;
				mLoadingMore = false;
				mDataList.clear();
				mSspAdapter.notifyDataSetChanged();
				DataUtils.getSspList(MainActivity.instance,mAuthtoken,page,0,handlerForSspList);
			}
		});
		
		mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// The next page is requested once at a time; the page number is raised when its data arrives.
				if (mLoadingMore) {
					return;
				}
				mLoadingMore = true;
				// Requests page + 1 while page stays put: after page 1, page 2 is requested, and
				// page becomes 2 only on a what 0 reply.
				DataUtils.getSspList(MainActivity.instance,mAuthtoken,page + 1,0,handlerForSspList);				
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForSspList = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog!= null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mListview.onRefreshComplete();
			// Any reply ends the in-flight load-more; a failed one can be sent again because page
			// was not raised.
			boolean wasLoadingMore = mLoadingMore;
			mLoadingMore = false;
			if(msg.what == 0){
				if (wasLoadingMore) {
					page++;
				}
//				返回获取到的数据
				ArrayList<HlcSsp> projectTempList = (ArrayList<HlcSsp>) msg.obj;
				// Appended, because reloads have already cleared mDataList before sending their
				// request.
				mDataList.addAll(projectTempList);
				mSspAdapter.setData(mDataList);
				// Scrolls the list view back to its origin after every successful reply.
				mListview.scrollTo(0, 0);
				mSspAdapter.notifyDataSetChanged();
				// No rows after merging: empty22 is shown and the empty text made visible, while
				// empty2 stays hidden.
				if(mDataList.size() == 0){
					mEmpty22.setVisibility(View.VISIBLE);
					mEmpty.setVisibility(View.GONE);
					mEmptyTv.setVisibility(View.VISIBLE);
				}else{
					mEmpty.setVisibility(View.GONE);
					mEmpty22.setVisibility(View.GONE);
				}
			}else if(1 == msg.what){
			}else{
				
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent it;
		int viewid = v.getId();
		switch(viewid){
		// Only the publish image has a case; the back and more images registered in initView fall
		// through to default and do nothing.
		case R.id.ssp_publish_img:
			it = new Intent(MainActivity.instance,SspActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
