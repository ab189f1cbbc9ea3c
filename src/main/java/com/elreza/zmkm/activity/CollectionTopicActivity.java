/*
 * Shows the signed-in user's collected posts in a pull-to-refresh list, filtered by a category
 * picked from a left-side popup menu. Every load calls DataUtils.getCollectionLifeList with the
 * stored auth token, the current chooseType and the 1-based page. The reply lands in
 * handlerForProjectList, which keeps only posts of type "0" when isGGType is set, or only the
 * other posts otherwise, and appends them to projectList. onResume fetches the categories into
 * mHandler, which puts a synthetic all entry with uuid "-1" at index 0. refresh() builds the popup
 * rows from that list, and tapping a row goes through onClick to updateList1, which resets page,
 * projectList and chooseType and reloads, so the categories must arrive before any row can be
 * chosen.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.TopicListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.model.LifeShareTalk;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CollectionTopicActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView listview;
	private ProgressDialog progressDialog;
	private TopicListViewPageAdapter listViewPageAdapter;

	private ImageFetcher imageFetcher;

	private ImageView leftIv, rightIv, left00Iv;
	private TextView titleTv, middleTv;
	private RelativeLayout rl_4, rl_1, rl_2, rl_3, rl_5, rl_6, rl_7, rl_8,
			allRl, headRl, empty;
	/**
	 * The menu popup is rebuilt on every tap of leftIv, and it is set back to null when the
	 * popup's content is touched, so every use first checks it for null.
	 */
	private PopupWindow popupWindow, popupWindow2;
	private int type = -1;
	/**
	 * A 1-based page number: it is incremented before a load-more request and rolled back by
	 * handlerForProjectList when that request fails.
	 */
	private int page = 1;

	/**
	 * Holds the posts from every page loaded so far, after the isGGType filter. The item-click
	 * handler indexes into it, so it must match what the adapter shows.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();

	private TextView txt_4, txt_1, txt_2, txt_3, txt_5, txt_6, txt_7, txt_8,
			allTv;

	/**
	 * Tells refresh() which popup row to highlight. It starts at 0, which highlights the all row,
	 * and updateList1(n) stores n + 1, so choosing rl_layout3 gives 4 and highlights txt_3.
	 */
	private int sel = 0;
	// 为true时只显示类型为"0"的帖子

	private boolean isGGType = false;

	/**
	 * Category uuid sent with every collection request and passed to the search screen. It starts
	 * as "-1", the uuid mHandler gives the all entry.
	 */
	private String chooseType = "-1";
	// 按类型分组的收藏列表
	private HashMap<String, LinkedList<GG>> collectMap = new HashMap<String, LinkedList<GG>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		// Defaults to false when the launching Intent has no such extra, so the list then shows
		// only posts whose type is not "0".
		isGGType = getIntent().getBooleanExtra("isGGType", false);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
													// of
		// mem class
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) findViewById(R.id.empty22);

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fl);
		// The category-menu button is shown only in the non-"0" mode; with isGGType set it keeps
		// its layout visibility.
		if (!isGGType) {
			leftIv.setVisibility(View.VISIBLE);
		}
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.ss);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		left00Iv = (ImageView) findViewById(R.id.iv_left00);
		left00Iv.setBackgroundResource(R.drawable.fh);
		left00Iv.setVisibility(View.VISIBLE);
		left00Iv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setVisibility(View.GONE);

		RelativeLayout fbRl = (RelativeLayout) findViewById(R.id.rl_fb);
		fbRl.setOnClickListener(this);
		// The publish row is hidden, so its onClick branch is reached only if something else makes
		// it visible.
		fbRl.setVisibility(View.GONE);
		// Setting a second listener replaces the Activity listener set a few lines up, so a tap on
		// leftIv opens the category popup instead of going to onClick.
		leftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// refresh() inflates a fresh menu view on every tap, so the highlight and row
				// titles always reflect the current sel and lifesharetalkList.
				View popupWindow_view = refresh();
				popupWindow = new PopupWindow(
						popupWindow_view,
						(int) CollectionTopicActivity.this
								.getResources()
								.getDimension(R.dimen.dp_185),
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
				// Any touch on the popup content closes the open popups. It returns false so the
				// event is not consumed here and can still reach the rows underneath.
				popupWindow_view
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (null != popupWindow && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								if (null != popupWindow2
										&& popupWindow2.isShowing()) {
									popupWindow2.dismiss();
									popupWindow2 = null;
								}
								return false;
							}
						});

			}
		});

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("我的收藏");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		// The adapter gets handler, so an operation it reports with what == 0 triggers a toast and
		// a full reload of page 1.
		listViewPageAdapter = new TopicListViewPageAdapter(this, handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1 and empties projectList before requesting, so new
				// results replace the old ones instead of being appended after them.
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getCollectionLifeList(
						CollectionTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", CollectionTopicActivity.this),
						chooseType, page, handlerForProjectList, 0, "");
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// The page is advanced before the request. If the reply fails,
				// handlerForProjectList decrements it again, so page 3 failing leaves page at 2
				// for the next attempt.
				page++;
				progressDialog = ProgressDialog.show(
						CollectionTopicActivity.this, "", "", true, true);
				DataUtils.getCollectionLifeList(
						CollectionTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", CollectionTopicActivity.this),
						chooseType, page, handlerForProjectList, 0, "");
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CollectionTopicActivity.this,
						GGDetailActivity.class);
				// Positions are offset by one against projectList: list position 1 opens
				// projectList index 0. Each extra below copies one field of that post into the
				// detail screen's Intent.
				intent.putExtra("uuid", projectList.get(position - 1)
						.getUuid());
				intent.putExtra("pmUuid", projectList.get(position - 1)
						.getPmFmUuid());
				intent.putExtra("title", projectList.get(position - 1)
				.getTitle());
				intent.putExtra("head", projectList.get(position - 1).getHeadShot());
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

				// The comment count is sent as a String, made by appending an empty string to the
				// number.
				intent.putExtra(
						"count",
						projectList.get(position - 1).getCommentsCount() + "");

				startActivity(intent);
			}
		});

		// The first load uses chooseType "-1" (all categories) and shows a cancelable progress
		// dialog that the reply handler dismisses.
		page = 1;
		projectList.clear();
		progressDialog = ProgressDialog.show(CollectionTopicActivity.this, "",
				"", true, true);
		DataUtils.getCollectionLifeList(
				CollectionTopicActivity.this,
				SharedPreferencesUtils.getSharedPreferences("authToken",
						CollectionTopicActivity.this), chooseType, page,
				handlerForProjectList, 0, "");
	}

	/**
	 * Receives every collection-list reply; what == 0 carries a LinkedList of GG in msg.obj, and 1
	 * and 2 are the other outcomes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog, the pull-to-refresh spinner and the menu popup are all closed
			// before the result is handled, whether the request succeeded or not.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// A failed request rolls back the page increment made for load-more. Page 1 is never
			// decremented, so a failed first load or refresh stays on page 1.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				// Filters each incoming batch: with isGGType set, types "0", "2", "0" add two
				// posts. Without it, only the "2" post is added.
				for (GG gg : projectTempList) {
					if (isGGType) {
						if ("0".equals(gg.getType())) {
							projectList.add(gg);
						}
					} else {
						if (!"0".equals(gg.getType())) {
							projectList.add(gg);
						}
					}
				}
				if (isGGType) {
					listViewPageAdapter.setGG(true);
				} else {
					listViewPageAdapter.setGG(false);
				}

				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();

				// The empty view follows the accumulated list, not the last batch, so a
				// filtered-out page keeps showing earlier posts.
				if (projectList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}

			} else if (1 == msg.what) {
				// Failure codes show the empty view but leave projectList and the adapter data
				// unchanged.
				empty.setVisibility(View.VISIBLE);
			} else if (2 == msg.what) {
				empty.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Unlike handlerForProjectList, this one hands msg.obj straight to the adapter as the whole
	 * data set and does not touch projectList or page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSubProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			if (msg.what == 0) {
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				listViewPageAdapter.setData(projectTempList);
				listViewPageAdapter.notifyDataSetChanged();

				if (projectTempList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}

			} else if (1 == msg.what) {
				empty.setVisibility(View.VISIBLE);
			} else if (2 == msg.what) {
				empty.setVisibility(View.VISIBLE);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is acted on. The list is emptied and notified before the new request,
			// so the old rows disappear while the reload runs.
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", CollectionTopicActivity.this);
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				// 操作成功后重新请求数据
				progressDialog = ProgressDialog.show(
						CollectionTopicActivity.this, "", "", true, true);
				// This reloads page 1 with chooseType, the currently selected category. "-1" is the
				// same key mHandler gives the synthetic all-categories entry.
				DataUtils.getCollectionLifeList(
						CollectionTopicActivity.this,
						SharedPreferencesUtils.getSharedPreferences(
								"authToken", CollectionTopicActivity.this),
						chooseType, page, handlerForProjectList, 0, "");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every click first closes the category popup, so choosing a row also dismisses the menu.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.rl_all:
			// chooseType is set here, but updateList1(0) reassigns it from
			// lifesharetalkList.get(0), which mHandler fills with uuid "-1", so both give the same
			// value.
			chooseType = "-1";
			sel = 0;
			updateList1(0);
			break;
		// Row n of the popup maps to lifesharetalkList index n, because index 0 is the all entry.
		case R.id.rl_layout1:
			updateList1(1);
			break;
		case R.id.rl_layout2:
			updateList1(2);
			break;
		case R.id.rl_layout3:
			updateList1(3);
			break;
		case R.id.rl_layout4:
			updateList1(4);
			break;
		case R.id.rl_layout5:
			updateList1(5);
			break;
		case R.id.rl_layout6:
			updateList1(6);
			break;
		case R.id.rl_layout7:
			updateList1(7);
			break;
		case R.id.rl_layout8:
			updateList1(8);
			break;
		case R.id.rl_fb:
			Intent intent2 = new Intent(this, SendGGActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_left00:
			finish();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// Opens search with flag "3" and the current category uuid, so a search can stay
			// within the selected category.
			Intent intent = new Intent(this, SearchTopic2Activity.class);
			intent.putExtra("flag", "3");
			intent.putExtra("uuid", chooseType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the left menu from lifesharetalkList and rebinds the row and text fields to the newly
	 * inflated view. The result is used as the PopupWindow content.
	 */
	public View refresh() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.activity_popupwindow_left, null, false);
		allRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_all);
		allTv = (TextView) popupWindow_view.findViewById(R.id.tv_all);

		rl_1 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout1);
		txt_1 = (TextView) popupWindow_view.findViewById(R.id.tv_txt1);

		rl_2 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout2);
		txt_2 = (TextView) popupWindow_view.findViewById(R.id.tv_txt2);

		rl_3 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout3);
		txt_3 = (TextView) popupWindow_view.findViewById(R.id.tv_txt3);

		rl_4 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout4);
		txt_4 = (TextView) popupWindow_view.findViewById(R.id.tv_txt4);

		rl_5 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout5);
		txt_5 = (TextView) popupWindow_view.findViewById(R.id.tv_txt5);

		rl_6 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout6);
		txt_6 = (TextView) popupWindow_view.findViewById(R.id.tv_txt6);

		rl_7 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout7);
		txt_7 = (TextView) popupWindow_view.findViewById(R.id.tv_txt7);

		rl_8 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout8);
		txt_8 = (TextView) popupWindow_view.findViewById(R.id.tv_txt8);

		// Only one row is recoloured to backgroud_color, and allTv is set back to #454545 whenever
		// another row is highlighted.
		if (sel == 0) {
			allTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 2) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_1.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 3) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_2.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 4) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_3.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 5) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_4.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 6) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_5.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 7) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_6.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 8) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_7.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		} else if (sel == 9) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_8.setTextColor(getResources()
					.getColor(R.color.backgroud_color));
		}

		// The list size decides how many rows are filled. With 4 entries, allRl gets entry 0, rl_1
		// to rl_3 get the titles of entries 1 to 3, and rl_4 to rl_8 are INVISIBLE, so they keep
		// their space but cannot be seen. Any other size, including 0 before mHandler has run,
		// falls to default, which adds no click listeners.
		switch (lifesharetalkList.size()) {
		case 1:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setVisibility(View.INVISIBLE);
			rl_2.setVisibility(View.INVISIBLE);
			rl_3.setVisibility(View.INVISIBLE);
			rl_4.setVisibility(View.INVISIBLE);
			rl_5.setVisibility(View.INVISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 2:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.INVISIBLE);
			rl_3.setVisibility(View.INVISIBLE);
			rl_4.setVisibility(View.INVISIBLE);
			rl_5.setVisibility(View.INVISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 3:
			allRl.setOnClickListener(this);
			allTv.setText("全部");

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.INVISIBLE);
			rl_4.setVisibility(View.INVISIBLE);
			rl_5.setVisibility(View.INVISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 4:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.INVISIBLE);
			rl_5.setVisibility(View.INVISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 5:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());
			rl_4.setOnClickListener(this);
			txt_4.setText(lifesharetalkList.get(4).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			rl_5.setVisibility(View.INVISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 6:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());
			rl_4.setOnClickListener(this);
			txt_4.setText(lifesharetalkList.get(4).getTitle());
			rl_5.setOnClickListener(this);
			txt_5.setText(lifesharetalkList.get(5).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			rl_5.setVisibility(View.VISIBLE);
			rl_6.setVisibility(View.INVISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 7:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());
			rl_4.setOnClickListener(this);
			txt_4.setText(lifesharetalkList.get(4).getTitle());
			rl_5.setOnClickListener(this);
			txt_5.setText(lifesharetalkList.get(5).getTitle());
			rl_6.setOnClickListener(this);
			txt_6.setText(lifesharetalkList.get(6).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			rl_5.setVisibility(View.VISIBLE);
			rl_6.setVisibility(View.VISIBLE);
			rl_7.setVisibility(View.INVISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 8:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());
			rl_4.setOnClickListener(this);
			txt_4.setText(lifesharetalkList.get(4).getTitle());
			rl_5.setOnClickListener(this);
			txt_5.setText(lifesharetalkList.get(5).getTitle());
			rl_6.setOnClickListener(this);
			txt_6.setText(lifesharetalkList.get(6).getTitle());
			rl_7.setOnClickListener(this);
			txt_7.setText(lifesharetalkList.get(7).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			rl_5.setVisibility(View.VISIBLE);
			rl_6.setVisibility(View.VISIBLE);
			rl_7.setVisibility(View.VISIBLE);
			rl_8.setVisibility(View.INVISIBLE);
			break;
		case 9:
			allRl.setOnClickListener(this);
			allTv.setText(lifesharetalkList.get(0).getTitle());

			rl_1.setOnClickListener(this);
			txt_1.setText(lifesharetalkList.get(1).getTitle());
			rl_2.setOnClickListener(this);
			txt_2.setText(lifesharetalkList.get(2).getTitle());
			rl_3.setOnClickListener(this);
			txt_3.setText(lifesharetalkList.get(3).getTitle());
			rl_4.setOnClickListener(this);
			txt_4.setText(lifesharetalkList.get(4).getTitle());
			rl_5.setOnClickListener(this);
			txt_5.setText(lifesharetalkList.get(5).getTitle());
			rl_6.setOnClickListener(this);
			txt_6.setText(lifesharetalkList.get(6).getTitle());
			rl_7.setOnClickListener(this);
			txt_7.setText(lifesharetalkList.get(7).getTitle());
			rl_8.setOnClickListener(this);
			txt_8.setText(lifesharetalkList.get(8).getTitle());

			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			rl_5.setVisibility(View.VISIBLE);
			rl_6.setVisibility(View.VISIBLE);
			rl_7.setVisibility(View.VISIBLE);
			rl_8.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return popupWindow_view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", this))){
			DataUtils.getLifeShareTalkList(
					SharedPreferencesUtils.getSharedPreferences("authToken",
							this), mHandler);
		}
	}

	/**
	 * A reused buffer for updateList; the local res in setMapValue hides this field.
	 */
	LinkedList<GG> res = new LinkedList<GG>();

	@SuppressWarnings("unchecked")
	private void setMapValue(LinkedList<GG> data) {
		collectMap.clear();
		collectMap.put("-1", data);
		for (GG gg : data) {
			if (collectMap.containsKey(gg.getType())) {
				if (!collectMap.get(gg.getType()).contains(gg)) {
					collectMap.get(gg.getType()).add(gg);
				}
			} else {
				LinkedList<GG> res = new LinkedList<GG>();
				res.add(gg);
				collectMap.put(gg.getType(), res);
			}
		}
	}

	/**
	 * Shows the posts grouped under the chosen category without a request. It clears the shared
	 * res buffer and copies in collectMap's list for that uuid, or leaves it empty when the uuid
	 * has no entry, so collectMap must be filled by setMapValue first.
	 */
	private void updateList(int pos) {
		res.clear();
		chooseType = lifesharetalkList.get(pos).getUuid();
		if (collectMap.get(chooseType) == null) {
			res.addAll(new LinkedList<GG>());
		} else {
			res.addAll(collectMap.get(chooseType));
		}
		listViewPageAdapter.setData(res);
		listViewPageAdapter.notifyDataSetChanged();
	}

	/**
	 * 按所选分类重新请求收藏列表
	 * 
	 * @param pos
	 */
	private void updateList1(int pos) {
		// Stores pos + 1 so refresh() can highlight the matching row when the menu next opens.
		sel = pos + 1;
		page = 1;
		// Clearing projectList makes the reply handler start a new list instead of appending to
		// the previous category's posts.
		projectList.clear();
		// Row n gets a click listener only when lifesharetalkList has more than n entries, so this
		// index is in range for every click refresh() wires up.
		chooseType = lifesharetalkList.get(pos).getUuid();
		DataUtils.getCollectionLifeList(
				CollectionTopicActivity.this,
				SharedPreferencesUtils.getSharedPreferences("authToken",
						CollectionTopicActivity.this), chooseType, page,
				handlerForProjectList, 0, "");
		sendTrackerEvent(MTA.MTAEvent_BBS_Sort);
	}

	/**
	 * Categories shown in the popup; index 0 is always the synthetic all entry once mHandler has
	 * run with what 0, 1 or 2.
	 */
	private ArrayList<LifeShareTalk> lifesharetalkList = new ArrayList<LifeShareTalk>();
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Builds the all entry on every reply, with uuid "-1" so it matches the initial
			// chooseType.
			LifeShareTalk lst = new LifeShareTalk();
			lst.setTitle(getResources().getString(R.string.jf_type_all));
			lst.setDes("all");
			lst.setUuid("-1");
			// The list is cleared for every message. A what outside 0 to 2 leaves it empty, and
			// then refresh() wires no rows.
			lifesharetalkList.clear();
			if (msg.what == 0) {
				lifesharetalkList.add(0, lst);
				// On success the server categories follow the all entry, so server entry k ends up
				// at index k + 1 and popup row k + 1.
				lifesharetalkList.addAll((ArrayList<LifeShareTalk>) msg.obj);
			} else if (1 == msg.what) {
				lifesharetalkList.add(0, lst);
			} else if (2 == msg.what) {
				lifesharetalkList.add(0, lst);
			}
		}
	};
}
