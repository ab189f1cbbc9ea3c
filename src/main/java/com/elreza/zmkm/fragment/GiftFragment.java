/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, with a header holding back
 * and exchange buttons and a bouncing shortcut image. onActivityCreated builds the fetcher and the
 * adapter and sets the list listeners, so it must run before onResume or refresh use
 * listViewPageAdapter and tiaoIv. onResume, refresh and a pull all reset to page 1 and request
 * that page through DataUtils.myProduct. Reaching the last item requests the next page. Every
 * reply goes to handlerForCollectionList, which appends to portalList and records totalPage. When
 * the "isOpen" preference is "1", the shortcut image shows and moves up and down without end;
 * otherwise it is hidden and stopped.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.OrderInfoActivity;
import com.elreza.zmkm.activity.ProductInfoActivity;
import com.elreza.zmkm.adapter.MyWifiListViewPageAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

/**
 * 订单Fragment
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener {
	private ImageView leftIv, rightIv, tiaoIv;
	private TextView middleTv;
	private ZMKMApplication zMKMApplication;
	private View mMainView;
	private PullToRefreshListView listview;// 列表
	private ImageFetcher imageFetcher;
	private TranslateAnimation alphaAnimation2;
	private RelativeLayout headRl, empty;

	private MyWifiListViewPageAdapter listViewPageAdapter;
	/**
	 * One-based page number; it is raised before a load-more request and lowered again by the
	 * handler on failure.
	 */
	private int page = 1;
	/**
	 * Set from arg1 on each successful reply; while it is 0, load-more never fires.
	 */
	private int totalPage = 0;

	/**
	 * Holds every page loaded since the last reset; the adapter and zMKMApplication.payList both
	 * receive this same list.
	 */
	private LinkedList<Pay> portalList = new LinkedList<Pay>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_gift, container, false);

		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.fh);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
		middleTv.setText("有礼");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.gray1));

		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right_new2);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(R.drawable.kmyl_hlsc);
		rightIv.setOnClickListener(this);

		setBackImageView(leftIv);
		return mMainView;
	}

	@Override
	public void onResume() {
		// The list is cleared and the adapter notified before the request, so each resume shows an
		// empty list until page 1 arrives.
		page = 1;
		portalList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		// Without an auth token no request is sent, so the handler never runs and the empty view
		// keeps its previous state.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"authToken", getActivity()))) {
			DataUtils.myProduct(
					getActivity(),
					SharedPreferencesUtils.getSharedPreferences("uid",
							getActivity()), page, handlerForCollectionList);// 我的订单
		}
		if ("1".equals(SharedPreferencesUtils.getSharedPreferences("isOpen",
				getActivity()))) {
			if (tiaoIv != null) {
				tiaoIv.setVisibility(View.VISIBLE);
			}
			// Moves the image 0 to 50 pixels down over 1000 ms; INFINITE with REVERSE makes it go
			// down and back forever.
			alphaAnimation2 = new TranslateAnimation(0, 0, 0, 50);
			alphaAnimation2.setDuration(1000);
			alphaAnimation2.setRepeatCount(Animation.INFINITE);
			alphaAnimation2.setRepeatMode(Animation.REVERSE);
			tiaoIv.setAnimation(alphaAnimation2);
			alphaAnimation2.start();
		} else {
			if (tiaoIv != null) {
				tiaoIv.setVisibility(View.GONE);
			}
			// Setting the repeat count to 0 and detaching the animation before cancel stops the
			// loop started on an earlier resume.
			if (alphaAnimation2 != null) {
				alphaAnimation2.setRepeatCount(0);
				tiaoIv.setAnimation(null);
				alphaAnimation2.cancel();
			}
		}
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				"thumbs"); // 缓存
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);

		// tiaoIv is looked up here, so onResume, which runs later, finds it set.
		tiaoIv = (ImageView) mMainView.findViewById(R.id.iv_tiao);
		tiaoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((BaseFragmentActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_GIFT_AllList);

				Intent intent = new Intent(getActivity(),
						ProductInfoActivity.class);
				intent.putExtra(
						"wifiId",
						SharedPreferencesUtils.getSharedPreferences("wifiId",
								getActivity()));
				// As in the exchange button, the wifiId is stored on the application object as
				// well as in the extra.
				zMKMApplication.wifiId = SharedPreferencesUtils
						.getSharedPreferences("wifiId", getActivity());
				startActivity(intent);

			}
		});

		// The empty view and the list are searched from the activity's whole view tree, not from
		// mMainView.
		empty = (RelativeLayout) getActivity().findViewById(R.id.empty_new);

		zMKMApplication = (ZMKMApplication) getActivity().getApplication();

		listview = (PullToRefreshListView) getActivity().findViewById(
				R.id.page_list2);
		// Called after both headRl and listview are found, because it reads the header's id and
		// sets the list's layout.
		initListViewAccordBottomHeight();
		listViewPageAdapter = new MyWifiListViewPageAdapter(getActivity());
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike onResume, a pull requests page 1 without checking for an auth token.
				page = 1;
				portalList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.myProduct(
						getActivity(),
						SharedPreferencesUtils.getSharedPreferences("uid",
								getActivity()), page, handlerForCollectionList);
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With a totalPage of 3, scrolling loads page 2, then page 3, and then stops; a
				// scroll during a pending request can raise page again.
				if (page < totalPage) {
					page++;
					DataUtils.myProduct(getActivity(),
							SharedPreferencesUtils.getSharedPreferences("uid",
									getActivity()), page,
							handlerForCollectionList);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						OrderInfoActivity.class);

				// Positions are shifted by one, so row position 1 maps to portalList index 0; the
				// refresh list's header takes position 0.
				intent.putExtra("giftType", ""
						+ portalList.get(position - 1).getGiftType()); // 订单
				intent.putExtra("currentSel", String.valueOf(position - 1));
				// The whole list is shared through the application object, and currentSel tells
				// the order screen which entry was tapped.
				zMKMApplication.payList = portalList;
				getActivity().startActivity(intent);
			}
		});

		((BaseFragmentActivity) getActivity())
				.sendTrackerEvent(MTA.MTAEvent_GIFT_OrderList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			getActivity()
					.sendBroadcast(
							new Intent(
									"com.elreza.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.iv_right_new2:// 兑换

			Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
			// This button sends the wifiId under the key "wifiId2", while the shortcut image uses
			// "wifiId"; both read the same preference.
			intent.putExtra(
					"wifiId2",
					SharedPreferencesUtils.getSharedPreferences("wifiId",
							getActivity()));
			zMKMApplication.wifiId = SharedPreferencesUtils
					.getSharedPreferences("wifiId", getActivity());
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		page = 1;
		portalList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"authToken", getActivity()))) {
			DataUtils.myProduct(
					getActivity(),
					SharedPreferencesUtils.getSharedPreferences("uid",
							getActivity()), page, handlerForCollectionList);// 我的订单
		}
		if ("1".equals(SharedPreferencesUtils.getSharedPreferences("isOpen",
				getActivity()))) {
			mMainView.findViewById(R.id.iv_tiao).setVisibility(View.VISIBLE);
			alphaAnimation2 = new TranslateAnimation(0, 0, 0, 50);
			alphaAnimation2.setDuration(1000);
			alphaAnimation2.setRepeatCount(Animation.INFINITE);
			alphaAnimation2.setRepeatMode(Animation.REVERSE);
			tiaoIv.setAnimation(alphaAnimation2);
			alphaAnimation2.start();
		} else {
			mMainView.findViewById(R.id.iv_tiao).setVisibility(View.GONE);
			if (alphaAnimation2 != null) {
				alphaAnimation2.setRepeatCount(0);
				tiaoIv.setAnimation(null);
				alphaAnimation2.cancel();
			}
		}
	}

	@Override
	public void initListViewAccordBottomHeight() {

		// When not full screen, the list keeps 50dp free at the bottom; in both cases it sits
		// below the header and fills the rest.
		if (!Constants.IsFullScreen) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, headRl.getId());
			params.bottomMargin = getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.dp_50);
			listview.setLayoutParams(params);
		} else {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, headRl.getId());
			listview.setLayoutParams(params);
		}
	}

	/**
	 * what 0 carries a LinkedList of Pay in obj and the total page count in arg1. Any other value
	 * steps a load-more page back; 2 shows a network toast, and values other than 1 the empty view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForCollectionList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped for every reply, whether it succeeded or failed.
			listview.onRefreshComplete();

			if (msg.what == 0) {
				LinkedList<Pay> collectTempList = (LinkedList<Pay>) msg.obj;
				totalPage = msg.arg1;
				portalList.addAll(collectTempList);
				// The test is on the whole accumulated list, so an empty later page after earlier
				// results still hides the empty view.
				if (portalList.size() > 0) {
					listViewPageAdapter.setData(portalList);
					listViewPageAdapter.notifyDataSetChanged();
					empty.setVisibility(View.GONE);
					// Only the first of these two identical calls has any effect.
					empty.setVisibility(View.GONE);
				} else {
					empty.setVisibility(View.VISIBLE);
				}
			} else if (2 == msg.what) {
				// Undoes the load-more increment so the next scroll retries the same page; for
				// example, a failed page 3 sets page back to 2, and page never drops below 1.
				if (page > 1)
					page--;
				if (getActivity() != null) {
					ToastWidget.newToast(getActivity().getResources().getString(
							R.string.net_error), getActivity());
				}
			} else {
				if (page > 1)
					page--;
				// A reply with what 1 rolls the page back but leaves the empty view as it is.
				if (1 != msg.what)
					empty.setVisibility(View.VISIBLE);
			}

		}
	};
}
