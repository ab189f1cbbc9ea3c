/*
 * Shows the signed-in user's own posts in a paged pull-to-refresh list, filtered by a category
 * picked from a left-side popup drawer. Pages arrive through DataUtils.getLifeSelfList into
 * handlerForProjectList, which appends them to projectList; the adapter is handed that same list.
 * Categories arrive through DataUtils.getLifeShareTalkList into mHandler, which puts a synthetic
 * "all" entry with uuid "-1" at index 0. refresh() builds the drawer rows from that category list,
 * and updateList1 switches the category and reloads from page 1. Every request reads the shared
 * page and chooseType fields, so they must be set before the request is made.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MyTopicActivity extends BaseActivity implements OnClickListener {
	private PullToRefreshListView listview;
	private TopicListViewPageAdapter listViewPageAdapter;
	private int type = -1;
	private String uuid = "-1";
	private ImageFetcher imageFetcher;
	private ProgressDialog progressDialog;
	/**
	 * 1-based number of the page most recently requested. It is raised before a load-more request
	 * and lowered again in handlerForProjectList when that request fails, so a retry asks for the
	 * same page.
	 */
	private int page = 1;
	/**
	 * Holds every post loaded so far for the current category, in page order. It is cleared
	 * whenever loading restarts at page 1, and the adapter renders this same list.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private RelativeLayout headRl, empty;
	private ImageView leftIv, rightIv, left00Iv;
	private TextView titleTv, middleTv, rightTv;
	private PopupWindow popupWindow, popupWindow2;
	private RelativeLayout fbRl;
	/**
	 * Drawer highlight state. It is 0 for the "all" entry, and otherwise updateList1 sets it to
	 * position + 1. refresh() highlights txt_(sel - 1) for values 2 to 9 and colours nothing for
	 * any other value.
	 */
	private int sel = 0;
	/**
	 * Read once in onCreate and reused for every post-list request. onResume reads the preference
	 * again only for the category request.
	 */
	private String authtoken = "";
	private HashMap<String, LinkedList<GG>> collectMap = new HashMap<String, LinkedList<GG>>();

	/**
	 * Receives the result of each post-list request sent with this handler. A what of 0 carries a
	 * LinkedList of posts in obj; 1 and 2 are non-success results that carry no list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Closes whichever spinner started the request, whether from onCreate or a load-more,
			// before the outcome is handled.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// Undoes the page++ from a failed load-more. Example: a request for page 3 fails, so
			// page returns to 2 and the next scroll to the bottom asks for page 3 again. A failed
			// page 1 stays at 1.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// New items are appended rather than replacing the list, because paging relies on
			// earlier pages staying in projectList. Callers clear the list themselves before a
			// page-1 load.
			if (msg.what == 0) {
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				if (projectList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				// A failure shows the empty view even if earlier pages are still listed.
				empty.setVisibility(View.VISIBLE);
			} else if (2 == msg.what) {
				empty.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Handed to the adapter, and also used by onResume and onActivityResult as the callback for
	 * their list requests. A what of 0 discards what is loaded and reloads page 1 of the current
	 * category into handlerForProjectList. Any other what is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getLifeSelfList(MyTopicActivity.this, authtoken, chooseType, page, "", handlerForProjectList, 0);
			}
		}
	};

	LinkedList<GG> res = new LinkedList<GG>();
	/**
	 * chooseType is the uuid of the selected category, where "-1" means no category filter.
	 * chooseTitle is that category's title and is passed on to the publish screen.
	 */
	private String chooseType = "-1", chooseTitle = "";

	private RelativeLayout allRl, rl_1, rl_2, rl_3, rl_4, rl_5, rl_6, rl_7, rl_8;
	private TextView allTv, txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8;
	/**
	 * Drawer entries. After mHandler runs, index 0 is always the synthetic "all" entry, and
	 * indexes 1 to 8 fill drawer rows rl_1 to rl_8.
	 */
	private ArrayList<LifeShareTalk> lifesharetalkList = new ArrayList<LifeShareTalk>();

	/**
	 * Rebuilds the category list on each getLifeShareTalkList result. A successful result gives
	 * "all" plus the server list. The result codes 1 and 2 give "all" alone. Any other code leaves
	 * the list empty, and refresh() then wires no rows.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The "all" entry carries uuid "-1", the same value chooseType uses for no filter, so
			// picking it clears the filter and hides the publish button in updateList1.
			LifeShareTalk lst = new LifeShareTalk();
			lst.setTitle(getResources().getString(R.string.jf_type_all));
			lst.setDes("all");
			lst.setUuid("-1");
			lifesharetalkList.clear();
			if (msg.what == 0) {
				lifesharetalkList.add(0, lst);
				lifesharetalkList.addAll((ArrayList<LifeShareTalk>) msg.obj);
			} else if (1 == msg.what) {
				lifesharetalkList.add(0, lst);
			} else if (2 == msg.what) {
				lifesharetalkList.add(0, lst);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", MyTopicActivity.this);
		// Thumbnails are kept in a cache named "thumbs", with a memory cache of a quarter of the
		// size ImageCache allows.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) findViewById(R.id.empty22);

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fl);
		leftIv.setVisibility(View.VISIBLE);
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

		fbRl = (RelativeLayout) findViewById(R.id.rl_fb);
		fbRl.setOnClickListener(this);
		fbRl.setVisibility(View.GONE);

		// A view holds a single click listener, so this one takes over from the activity listener
		// set earlier. Tapping the icon builds a fresh drawer from the current category list and
		// slides it in from the left.
		leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				View popupWindow_view = refresh();
				// The drawer uses the dp_185 width and full height, and it is focusable, so it
				// takes key and touch focus while shown.
				popupWindow = new PopupWindow(popupWindow_view, (int) getResources().getDimension(R.dimen.dp_185), LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
				// Touches that reach the drawer's root view close it. Returning false leaves the
				// event unconsumed, so the views keep their normal touch handling.
				popupWindow_view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						if (popupWindow2 != null && popupWindow2.isShowing()) {
							popupWindow2.dismiss();
							popupWindow2 = null;
						}
						return false;
					}
				});
			}
		});

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("我的发布");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		// The adapter gets handler, so a message it sends with what 0 triggers a full reload of
		// page 1. setMine(true) puts the adapter in its own-posts mode.
		listViewPageAdapter = new TopicListViewPageAdapter(this, handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listViewPageAdapter.setMine(true);
		listview.setAdapter(listViewPageAdapter);

		// Pull-down restarts from page 1. The list is cleared first so handlerForProjectList's
		// append does not duplicate entries.
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getLifeSelfList(MyTopicActivity.this, authtoken, chooseType, page, "", handlerForProjectList, 0);
			}
		});

		// Requests the next page each time the last row comes into view. The spinner is cancelable
		// and is dismissed by handlerForProjectList.
		listview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				page++;
				progressDialog = ProgressDialog.show(MyTopicActivity.this, "", "", true, true);
				DataUtils.getLifeSelfList(MyTopicActivity.this, authtoken, chooseType, page, "", handlerForProjectList, 0);
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyTopicActivity.this, GGDetailActivity.class);
				// The list's position counts the pull-to-refresh header row, so position - 1
				// indexes projectList. For example, tapping the first post gives position 1, which
				// is index 0.
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position - 1).getPmFmUuid());
				intent.putExtra("title", projectList.get(position - 1).getTitle());
				intent.putExtra("head", projectList.get(position - 1).getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1).getPmFmName());
				intent.putExtra("ptime", projectList.get(position - 1).getTime());
				intent.putExtra("content", projectList.get(position - 1).getContent());
				intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position - 1).getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position - 1).getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position - 1).getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position - 1).getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position - 1).getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position - 1).getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position - 1).getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position - 1).getPicUrl9());
				intent.putExtra("isCollected", projectList.get(position - 1).isCollected());
				intent.putExtra("count", projectList.get(position - 1).getCommentsCount() + "");
				intent.putExtra("flag", "mine2");
				// Opens the detail screen with request code 101. onActivityResult reacts to result
				// code 100, whatever the request code.
				MyTopicActivity.this.startActivityForResult(intent, 101);
			}

		});
		// Initial load of page 1 with no category filter, since chooseType is still "-1" at this
		// point.
		page = 1;
		projectList.clear();
		progressDialog = ProgressDialog.show(this, "", "", true, true);
		DataUtils.getLifeSelfList(this, authtoken, chooseType, page, "", handlerForProjectList, 0);

	}

	/**
	 * Reloads the categories each time the screen returns, if a token is stored. A stored category
	 * filter also triggers a list request through handler, whose success reloads page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MyTopicActivity.this)))
			DataUtils.getLifeShareTalkList(SharedPreferencesUtils.getSharedPreferences("authToken", MyTopicActivity.this), mHandler);
		// With no filter chosen, onCreate or a pull-down has already loaded the list, so no extra
		// request is made here.
		if (!"-1".equals(chooseType)) {
			DataUtils.getLifeSelfList(this, authtoken, chooseType, page, "", handler, 0);
		}
	}

	/**
	 * Handles the drawer rows, the publish bar and the header icons. The drawer is closed first,
	 * so choosing a category also dismisses it.
	 */
	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		switch (v.getId()) {
		// rl_layoutN passes N, which is the index of that row's entry in lifesharetalkList, since
		// index 0 is the "all" entry.
		case R.id.rl_all:
			chooseType = "-1";
			sel = 0;
			updateList1(0);
			break;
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
		// The publish bar is visible only while a real category is chosen, so the new post carries
		// that category's title and uuid.
		case R.id.rl_fb:
			Intent intent = new Intent(MyTopicActivity.this, SendGGActivity.class);
			intent.putExtra("title", chooseTitle);
			intent.putExtra("type", chooseType);
			startActivity(intent);
			break;
		case R.id.iv_left00:
			finish();
			break;
		case R.id.iv_left:
			finish();
			break;
		// Opens the search screen with flag "2", scoped to the current category uuid ("-1" for
		// all).
		case R.id.iv_right:
			Intent intent2 = new Intent(MyTopicActivity.this, SearchTopic2Activity.class);
			intent2.putExtra("flag", "2");
			intent2.putExtra("uuid", chooseType);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Inflates a new drawer view on each call and rebinds the row fields to it. It highlights the
	 * selected entry, then shows and wires one row for each category after "all". The returned
	 * view is what the click listener puts in the popup.
	 */
	public View refresh() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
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

		// Highlighting only sets colours for the selected row; the other rows keep their layout
		// colours because the view is newly inflated.
		if (sel == 0) {
			allTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 2) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_1.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 3) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_2.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 4) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_3.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 5) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_4.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 6) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_5.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 7) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_6.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 8) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_7.setTextColor(getResources().getColor(R.color.backgroud_color));
		} else if (sel == 9) {
			allTv.setTextColor(Color.parseColor("#454545"));
			txt_8.setTextColor(getResources().getColor(R.color.backgroud_color));
		}

		// The list size n decides how many rows appear. Rows 1 to n-1 are shown and given
		// listeners, and the rest are made invisible. For example, n = 4 shows rl_1 to rl_3 with
		// the titles at indexes 1 to 3. A size of 0 or above 9 matches no case, so rows keep their
		// layout defaults and none get listeners.
		switch (lifesharetalkList.size()) {
		case 0:
			break;
		// Only the "all" entry is present. This happens when the category request failed, so every
		// category row is hidden.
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
		}
		return popupWindow_view;
	}
	/**
	 * A result code of 100 from a started screen asks for the list again through handler, whose
	 * success reloads page 1 of the current category.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			DataUtils.getLifeSelfList(this, authtoken, chooseType, page, "", handler, 0);
		}
	}

	/**
	 * Switches to the category at index pos of lifesharetalkList and reloads its first page. Rows
	 * only get a click listener when the list holds their index, so pos is within range when the
	 * list has not changed since the drawer was built.
	 */
	private void updateList1(int pos) {
		// Records the choice as pos + 1 for refresh(). For example, row rl_layout3 gives pos 3, so
		// sel is 4 and refresh() then highlights txt_3.
		sel = pos+1;
		page = 1;
		projectList.clear();
		chooseType = lifesharetalkList.get(pos).getUuid();
		chooseTitle = lifesharetalkList.get(pos).getTitle();
		// Publishing needs a concrete category, so the publish bar is hidden for the "all" entry
		// (uuid "-1").
		if ("-1".equals(chooseType)) {
			fbRl.setVisibility(View.GONE);
		} else {
			fbRl.setVisibility(View.VISIBLE);
		}
		// The list was cleared above, so this page-1 result replaces the old category's posts
		// instead of being appended to them.
		DataUtils.getLifeSelfList(this, authtoken, chooseType, page, "", handlerForProjectList, 0);
		sendTrackerEvent(MTA.MTAEvent_BBS_Sort);
	}
}
