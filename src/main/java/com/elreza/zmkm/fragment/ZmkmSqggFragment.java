/*
 * Shows a paged, pull-to-refresh list of GG items loaded through DataUtils.getLifeList, under a
 * header bar whose right icon toggles a small menu for search and favourites. onCreateView
 * inflates and wires the header, and onActivityCreated must run after it because it reads
 * mMainView to build the image fetcher, adapter and list listeners, then starts the first load.
 * Every load posts its result to handlerForListData, which appends to projectList, the one list
 * that both the adapter and item clicks read. Reloads from page 1 happen on pull, when the
 * fragment is shown again, and when the adapter signals handler; each resets page and clears
 * projectList first.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.CollectionTopicActivity;
import com.elreza.zmkm.activity.GGDetailActivity;
import com.elreza.zmkm.activity.SearchTopic2Activity;
import com.elreza.zmkm.adapter.TopicListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache.ImageCacheParams;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class ZmkmSqggFragment extends BaseFragment implements OnClickListener {

	private RelativeLayout headRl;
	private View mMainView;
	private TopicListViewPageAdapter listViewPageAdapter;
	private PullToRefreshListView listview;
	/**
	 * One-based page number sent with each load; raised by one when the last row becomes visible
	 * and reset to 1 before every full reload.
	 */
	private int page = 1;
	/**
	 * Rows gathered across all loaded pages; the adapter is handed this same list, so clearing it
	 * here also empties what the adapter shows.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();

	private String title = "";
	private String des = "";
	/**
	 * Set to "0" in onCreateView and passed as the search screen's uuid extra.
	 */
	private String uuid = "";
	private TextView middleTv;
	private ImageView leftIv;
	private ImageView rightIv;
	private RelativeLayout mEmptyRl;

	private int sel = 0;
	

	private ImageFetcher imageFetcher;
	private ImageView mTopicIv;

	/**
	 * Sent with every load and to the detail screen; "0" puts the adapter into GG mode and makes
	 * clicked rows get marked as read.
	 */
	private String type = "0";

	private TextView mSearchTxt, mMineFavTxt;
	private LinearLayout mMenuLayout;
	/**
	 * Receives load results. The pull spinner is stopped for every message, so a failed load still
	 * ends the refresh. On what 0 the page in obj is appended, not swapped in, which is why
	 * callers clear projectList before asking for page 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForListData = new Handler() {
		public void handleMessage(Message msg) {
			listview.onRefreshComplete();
			if (msg.what == 0) { // get data success
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				projectList.addAll(projectTempList);
				if ("0".equals(type)) {
					listViewPageAdapter.setGG(true);
				} else {
					listViewPageAdapter.setGG(false);
				}
				listViewPageAdapter.setData(projectList);
				listview.scrollTo(0, 0);
				listViewPageAdapter.notifyDataSetChanged();
				// Checked after appending, so the empty view appears only when no page so far has
				// returned any row.
				if (projectList.size() == 0) {
					mEmptyRl.setVisibility(View.VISIBLE);
				} else {
					mEmptyRl.setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Replies to a row's collect toggle: what 0 reloads the list from page 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getLifeList(getActivity(), SharedPreferencesUtils.getSharedPreferences("authToken",
						getActivity()), type, page, handlerForListData, 0, "");
			}
		};
	};

    /**
     * Places the list below the topic image. When not full screen it also adds the dp_50 bottom
     * margin so the list ends above that space; in full screen the list runs to the bottom.
     */
    @Override
    public void initListViewAccordBottomHeight() {
        if (!Constants.IsFullScreen){
        	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
     		 params.addRule(RelativeLayout.BELOW, mTopicIv.getId());
             params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
             listview.setLayoutParams(params);
        }else{
        	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
     		 params.addRule(RelativeLayout.BELOW, mTopicIv.getId());
             listview.setLayoutParams(params);
        }
    }
    
	/**
	 * Needs mMainView and mTopicIv from onCreateView, so it depends on the fragment running
	 * onCreateView first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),
				"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);
		mMenuLayout = (LinearLayout) mMainView.findViewById(R.id.sqgg_menu_layout);
		mSearchTxt = (TextView) mMainView.findViewById(R.id.sqgg_search);
		mMineFavTxt = (TextView) mMainView.findViewById(R.id.sqgg_minefav);
		mMenuLayout.setOnClickListener(this);
		mSearchTxt.setOnClickListener(this);
		mMineFavTxt.setOnClickListener(this);
		listview = (PullToRefreshListView) mMainView
				.findViewById(R.id.page_list);
		// Called only after listview is found above, since it sets that view's layout params.
		initListViewAccordBottomHeight();
		// The adapter gets handler so a row's collect toggle can make this fragment reload.
		listViewPageAdapter = new TopicListViewPageAdapter(getActivity(),
				handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull discards every loaded page and refetches from page 1, notifying the
				// adapter first so the list is emptied right away.
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils
						.getLifeList(
								getActivity(),
								SharedPreferencesUtils.getSharedPreferences(
										"authToken", getActivity()),
								type, page, handlerForListData, 0, "");
			}

		});
		listview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Asks for the next page; its rows are appended by handlerForListData, so page 1
				// plus page 2 show together.
				page = page + 1;
				DataUtils
						.getLifeList(
								getActivity(),
								SharedPreferencesUtils.getSharedPreferences(
										"authToken", getActivity()),
								type, page, handlerForListData, 0, "");
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any row tap also closes the open menu.
				if (mMenuLayout.getVisibility() == View.VISIBLE) {
					mMenuLayout.setVisibility(View.GONE);
				}
				Intent intent = new Intent(getActivity(), GGDetailActivity.class);
				// Row positions are offset by one from projectList indexes: a tap at position 1
				// reads projectList index 0.
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position - 1)
						.getPmFmUuid());
				intent.putExtra("title", projectList.get(position - 1)
						.getTitle());
				intent.putExtra("head", projectList.get(position - 1)
						.getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1)
						.getPmFmName());
				intent.putExtra("ptime", projectList.get(position - 1)
						.getTime());
				intent.putExtra("content", projectList.get(position - 1)
						.getContent());
				intent.putExtra("picUrl", projectList.get(position - 1)
						.getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position - 1)
						.getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position - 1)
						.getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position - 1)
						.getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position - 1)
						.getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position - 1)
						.getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position - 1)
						.getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position - 1)
						.getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position - 1)
						.getPicUrl9());
				intent.putExtra("isCollected", projectList.get(position - 1)
						.isCollected());
				// The comment count is sent as a String extra, not an int.
				intent.putExtra("count",new StringBuilder(String.valueOf(projectList.get(position - 1)
						.getCommentsCount())).toString());
				intent.putExtra("type",type);
				// The row is marked read in memory and the adapter notified so it redraws before
				// the detail screen opens.
				if ("0".equals(type)) {
					projectList.get(position - 1).setReaded(1);
				}
				listViewPageAdapter.notifyDataSetChanged();
				startActivity(intent);

			}
		});
		// First load for this fragment, always page 1 since page starts at 1.
		DataUtils.getLifeList(getActivity(),
				SharedPreferencesUtils.getSharedPreferences("authToken",
						getActivity()), type, page, handlerForListData, 0, "");
	}

	public ZmkmSqggFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_sqgg_zmkm, container,
				false);

		// Tapping the page background closes the menu if it is showing.
		mMainView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMenuLayout.getVisibility() == View.VISIBLE) {
					mMenuLayout.setVisibility(View.GONE);
				}
			}
		});
		// title becomes the header text below; des is set here as well.
		title = getActivity().getString(R.string.jm_sqgg);
		des = getActivity().getString(R.string.sqgg_content);
		uuid = "0";

		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) mMainView.findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		mEmptyRl = (RelativeLayout) mMainView.findViewById(R.id.empty2);
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setOnClickListener(this);

		setBackImageView(leftIv);
		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.header_more);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);

		mTopicIv = (ImageView) mMainView.findViewById(R.id.iv_top_title);

		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
		middleTv.setText(title);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		return mMainView;
	}

	/**
	 * Handles the header icons and the two menu entries; every case except the back icon works on
	 * the menu or opens a screen.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent intent = new Intent();
		switch (viewId) {

		case R.id.iv_left:
			// The back icon only broadcasts this action string to show the bottom bar; it does not
			// finish or pop anything here.
			getActivity().sendBroadcast(new Intent(
					"com.elreza.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.iv_right:
			if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			} else {
				mMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sqgg_search:// 搜索
			// Search is opened with flag "1" and the fixed uuid "0".
			intent.setClass(getActivity(), SearchTopic2Activity.class);
			intent.putExtra("flag", "1");
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			break;
		case R.id.sqgg_minefav:// 收藏
			intent.setClass(getActivity(), CollectionTopicActivity.class);
			// isGGType true opens the favourites screen for this kind of item.
			intent.putExtra("isGGType", true);
			startActivity(intent);
			if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * When the fragment becomes visible again it closes the menu and reloads from page 1, so
	 * changes made in the detail or favourites screens appear. projectList is cleared without an
	 * adapter notify, so the old rows stay drawn until the new page arrives.
	 */
	@Override
    public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
	    if (!hidden){
	    	if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			}
	    	page = 1;
			projectList.clear();
	    	DataUtils.getLifeList(getActivity(),
					SharedPreferencesUtils.getSharedPreferences("authToken",
							getActivity()), type, page, handlerForListData, 0, "");
	    }
    }
}
