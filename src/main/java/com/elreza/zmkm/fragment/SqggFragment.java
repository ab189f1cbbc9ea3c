/*
 * Shows a paged pull-to-refresh list of HlcCommunitynews items alongside an auto-scrolling image
 * banner of HlcAdbanner entries. Requests go out through DataUtils, and the replies come back as
 * Messages: list pages arrive on handleForSqgg and the banner on adListHandler. The list reloads
 * from page 1 in onResume and on pull, and appends the next page when the last row becomes
 * visible, with mLoadingMore allowing one next-page request at a time. The banner is rebuilt after
 * every list reply, and a task scheduled in onStart advances currentItem every five seconds and
 * posts to adHandler, which turns the ViewPager.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.AdActivity;
import com.elreza.zmkm.activity.SqggDetailActivity;
import com.elreza.zmkm.adapter.HlcCommunitynewsAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.HlcAdbanner;
import com.elreza.zmkm.model.HlcCommunitynews;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SqggFragment extends Fragment implements View.OnClickListener {
	private View mMainView;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private PullToRefreshListView listview;
	private HlcCommunitynewsAdapter listViewPageAdapter;
	/**
	 * Passed to the adapter at construction and changed in place: refresh paths clear it and
	 * handleForSqgg appends to it, each followed by notifyDataSetChanged.
	 */
	private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
	private ProgressDialog progressDialog;
	private String mAuthtoken;
	private String text = "";
	private boolean hasTitle = false;
	/**
	 * Last page merged into the list; reset to 1 on reload and raised only when a next-page reply
	 * succeeds, so a failed load-more asks for the same page again.
	 */
	private int pageNum = 1;
	/**
	 * True while a next-page request is outstanding; handleForSqgg clears it on any reply, and its
	 * earlier value tells the handler whether to raise pageNum.
	 */
	private boolean mLoadingMore = false;
	private ImageFetcher imageFetcher;

	public List<ImageView> imageViews = new ArrayList<ImageView>();
	public ViewPager viewPager;
	private ArrayList<HlcAdbanner> datalist = new ArrayList<>();
	private ArrayList<HlcAdbanner> newdatalist = new ArrayList<>();
	public List<View> dots = new ArrayList<View>();
	private ScheduledExecutorService scheduledExecutorService;
	public LinearLayout dotLayout;
	/**
	 * Banner index written by ScrollTask on the executor thread and by MyPageChangeListener on
	 * swipes, and read by adHandler.
	 */
	public int currentItem = 0;
	private String mUid = "", mCommuid = "";
	private int height;

	@Override
	public void onStart() {
		// A new executor is made on each start because onStop shuts the previous one down, and a
		// shut-down executor cannot take new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 1 second, then one every 5 seconds until onStop.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
			scheduledExecutorService.shutdown();
		super.onStop();
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Nothing to scroll until the banner has been loaded
			if (viewPager == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (viewPager) {

				// Wraps back to the first image: with 3 images, index 2 becomes (2+1)%3 = 0.
				currentItem = (currentItem + 1) % imageViews.size();

				// The page change is posted to adHandler instead of calling setCurrentItem from
				// the executor thread.
				adHandler.obtainMessage().sendToTarget();
			}
		}

	}

	private Handler adHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);

		};
	};
	/**
	 * Banner reply from DataUtils.getHlcAdbanner: what 0 carries an ArrayList of HlcAdbanner in
	 * obj, and other codes change nothing.
	 */
	private Handler adListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.what == 0) {
					// Old pages and dots are dropped first, because the banner is fetched again
					// after every list reply and would otherwise pile up duplicates.
					datalist.clear();
					newdatalist.clear();
					imageViews.clear();
					dots.clear();
					dotLayout.removeAllViews();
					dotLayout.postInvalidate();
					// datalist is replaced by the delivered list rather than filled, and
					// newdatalist gets its own copy of the entries, which the click listeners
					// index into.
					datalist = (ArrayList<HlcAdbanner>) msg.obj;
					for (HlcAdbanner model : datalist) {
						newdatalist.add(model);
					}
					for (int i = 0; i < newdatalist.size(); i++) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Image URL is the stored imageServer prefix followed by the ad's
						// attachment path, loaded through the shared ImageFetcher.
						imageFetcher.loadImage(
								SharedPreferencesUtils
										.getSharedPreferences(
												"imageServer",
												getActivity())
										+ newdatalist.get(i).getAd_attach(),
								imageView, null, false, false);
						// Index i ties this image to newdatalist entry i for its tap target.
						setOnClickListener(imageView, i);
						imageViews.add(imageView);
						View dotView = new View(getActivity());

						// 设置小点相对的宽高尺寸
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) getResources().getDimension(R.dimen.dp_4),
								(int) getResources().getDimension(R.dimen.dp_4));
						// 设置小点左右外边距
						params.leftMargin = getResources()
								.getDimensionPixelSize(R.dimen.dp_2);
						params.rightMargin = getResources()
								.getDimensionPixelSize(R.dimen.dp_2);

						// Only the first dot starts focused, matching the pager's starting page 0.
						if (i == 0) {
							// 设置被选中点的颜色
							dotView.setBackgroundResource(R.drawable.dot_focused);
						} else {
							// 设置非选中点的颜色
							dotView.setBackgroundResource(R.drawable.dot_normal);
						}
						// 添加点视图控件
						dotLayout.addView(dotView, params);
						// 存储所有的点视图
						dots.add(dotView);

					}
					// A new adapter is set on each rebuild so the pager takes up the refreshed
					// imageViews list.
					viewPager = (ViewPager) getView().findViewById(
							R.id.hlc_adbanner_pager);
					viewPager.setAdapter(new MyAdapter());
					// A fresh listener also starts oldPosition at 0 for the new set of dots.
					viewPager.setOnPageChangeListener(new MyPageChangeListener());

				} else if (1 == msg.what) {

				} else {

				}

			} catch (Exception e) {

			}

		};

	};

	/**
	 * Opens AdActivity with the ad's ad_val as its url extra; an entry with an empty ad_val does
	 * nothing when tapped.
	 */
	private void setOnClickListener(ImageView img, final int position) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (TextUtils.isEmpty(newdatalist.get(position).getAd_val())) {
					} else {
						Intent it = new Intent(getActivity(), AdActivity.class);
						it.putExtra("url", newdatalist.get(position).getAd_val());
						getActivity().startActivity(it);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Skipped when the fragment has no activity, since the request needs a Context; the reply
	 * lands on adListHandler.
	 */
	private void initAdvantise() {
		if (getActivity() != null) {
			String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",
					getActivity());
			DataUtils.getHlcAdbanner(getActivity(), authtoken, adListHandler);
		}

	}

	/**
	 * Pages map one-to-one onto imageViews: each ImageView is added to the pager when instantiated
	 * and removed when destroyed.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(imageViews.get(position));

			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page objects are the ImageViews themselves, so a reference comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 记录上一次点的位置
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step means the next automatic tick continues from the page
			// the user swiped to.
			currentItem = position;
			// 设置被选中的点变成实心
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_sqgg, container, false);
		return mMainView;
	}

	@Override
	public void onResume() {
		// The token is read again on each resume, so a token stored while the fragment was paused
		// is used for the reload.
		mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authToken",
				getActivity());
		if (!TextUtils.isEmpty(mAuthtoken)) {
			// Indeterminate and cancelable; handleForSqgg dismisses it when the reply arrives.
			progressDialog = ProgressDialog.show(getActivity(), "", "", true, true);
			// Starts again from page 1 with an empty list, so the reply replaces the shown rows
			// instead of extending them.
			pageNum = 1;
			mLoadingMore = false;
			mCommunityNewsList.clear();
			listViewPageAdapter.notifyDataSetChanged();
			DataUtils.getHlcCommunityNewsList(getActivity(), mAuthtoken, pageNum,
					handleForSqgg);
		}
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		// One fetcher serves both the list adapter's images and the banner images.
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);

		//头部
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left_new);
		leftIv.setBackgroundResource(R.drawable.back);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle_new);
		middleTv.setText("社区公告");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		// Captured here for the refresh and last-item listeners below, which read mAuthtoken when
		// they fire.
		mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authToken",
				getActivity());
		listview = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_communitynews_list);

		listViewPageAdapter = new HlcCommunitynewsAdapter(getActivity(),
				mCommunityNewsList);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				mLoadingMore = false;
				mCommunityNewsList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(mAuthtoken)) {
					DataUtils.getHlcCommunityNewsList(getActivity(), mAuthtoken,
							pageNum, handleForSqgg);
				}

			}

		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// One next-page request at a time; the page number is raised when its data arrives.
				if (!mLoadingMore && !TextUtils.isEmpty(mAuthtoken)) {
					mLoadingMore = true;
					// Asks for pageNum + 1 without changing pageNum: with pageNum 2, page 3 is
					// requested, and pageNum becomes 3 only after a successful reply.
					DataUtils.getHlcCommunityNewsList(getActivity(), mAuthtoken,
							pageNum + 1, handleForSqgg);
				}

			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), SqggDetailActivity.class);
				Bundle bd = new Bundle();
				// The row position is shifted down by one to index mCommunityNewsList, because the
				// pull-to-refresh list view takes its first position for a header row.
				bd.putSerializable("hlcCommunitynews",
						(Serializable) mCommunityNewsList.get(position - 1));
				intent.putExtras(bd);
				startActivity(intent);
			}

		});
		dotLayout = (LinearLayout) mMainView.findViewById(R.id.dot_layout);
		initAdvantise();
	}

	/**
	 * Takes every list reply, for reloads and next pages alike: what 0 carries an ArrayList of
	 * HlcCommunitynews, 1 carries a message shown as a toast, and any other code shows the
	 * network-error string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handleForSqgg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends the pull indicator whatever the outcome.
			listview.onRefreshComplete();
			// Any reply ends the in-flight load-more so the next one can be sent; the saved value
			// tells whether this reply was a next page.
			boolean wasLoadingMore = mLoadingMore;
			mLoadingMore = false;
			if (msg.what == 0) {
				// Only a successful next page moves pageNum; a reload reply leaves it at 1.
				if (wasLoadingMore) {
					pageNum++;
				}
				@SuppressWarnings("unchecked")
				List<HlcCommunitynews> communityNewsList = (ArrayList<HlcCommunitynews>) msg.obj;
				// Appended rather than replaced, since reloads have already cleared the list
				// before sending their request.
				mCommunityNewsList.addAll(communityNewsList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (getActivity() == null) {

			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), getActivity());
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getActivity().getResources().getString(R.string.net_error),
						getActivity());
			} else {
				ToastWidget.newToast(
						getActivity().getResources().getString(R.string.net_error),
						getActivity());
			}
			// The banner is fetched again after every list reply, success or failure, which is why
			// adListHandler clears its old pages first.
			initAdvantise();
		}
	};

	@Override
	public void onClick(View v) {
		// No view id has a case, so clicks on the back image registered in onActivityCreated end
		// in the default branch.
		switch (v.getId()) {

		default:
			break;
		}

	}

	public void setTitleVisible(boolean bool) {
		hasTitle = bool;
	}

}
