/*
 * Shows a paged, searchable list of GG posts and lets the user filter it by category through a
 * side popup. The "flag" extra of the launching intent picks one of three DataUtils loaders for
 * every request, and every load sends its reply to handlerForProjectList, which appends the rows
 * to projectList and refreshes the adapter. Typing in the search box restarts at page 1 with the
 * trimmed text, reaching the last row fetches the next page, and picking a category restarts at
 * page 1 with a fixed type code. The fields page, type, text and projectList are shared by all
 * these paths, so each restart resets page and clears the list before asking for data, and the
 * reply is then not appended to old rows.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.TopicListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.LatestRequest;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

/**
 * Clicks on the header views registered with this are dispatched by id in onClick; the popup rows
 * and list callbacks use their own anonymous listeners.
 */
public class SearchTopicActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout headRl, titleRl, empty, buttonRl;
	private ImageView left00Iv, leftIv;
	private TextView titleTv, middleTv, rightTv;
	private EditText searchEt;
	private PopupWindow popupWindow;
	private TopicListViewPageAdapter listViewPageAdapter;
	private PullToRefreshListView listview;
	private ImageFetcher imageFetcher;
	private ProgressDialog progressDialog;
	/**
	 * Category code passed to the loaders: -1 after choosing "all", 0 to 7 after a category row,
	 * and it is reused by paging and by reloads from the adapter's handler.
	 */
	private int type = -1;
	/**
	 * Sent only to the flag "3" loader, and no code in this class assigns it after this initial
	 * value.
	 */
	private String uuid = "-1";
	/**
	 * Trimmed search text from the last handled edit, reused when the next page is fetched so
	 * paging stays within the same search.
	 */
	private String text = "";
	/**
	 * One-shot guard for the text watcher: when false, the next text change starts no request and
	 * sets it back to true.
	 */
	private boolean isOk = true;
	// 当前页码
	private int page = 1;

	/**
	 * Backing list shared with the adapter through setData; it is cleared before every page-1 load
	 * and only grown by handlerForProjectList.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	// 左侧菜单当前选中项
	private int sel = 0;
	/**
	 * Passed unchanged as the same argument to every loader call in this class.
	 */
	private int selBtn = 2;

	/**
	 * Tracker shared by the search box and the search button; both call start() on it.
	 */
	private LatestRequest searchRequest = new LatestRequest();

	// 只处理最近一次输入触发的搜索结果
	private Handler latestOnly() {
		// Called once per text-driven request, so start() runs before each one; the handler it
		// returns wraps handlerForProjectList and is what the loader gets instead of the plain
		// handler.
		searchRequest.start();
		return searchRequest.handler(handlerForProjectList);
	}

	/**
	 * Wires every view and listener up front; no data is loaded here, so the list stays empty
	 * until the user types, picks a category or reaches the end of the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sqgg_search);

		// The fetcher is created once and passed to the adapter further down, so all row images go
		// through one cache named "thumbs".
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		TextView searchTv = (TextView) findViewById(R.id.tv_search);
		searchTv.setOnClickListener(this);
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);

		buttonRl = (RelativeLayout) findViewById(R.id.rl_button);
		buttonRl.setVisibility(View.GONE);
		searchEt = (EditText) findViewById(R.id.et_search);
		// Each edit of the search box reloads from page 1; these requests show no progress dialog,
		// unlike category, paging and adapter reloads.
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skipped only right after the search button cleared the box, so that clearing
				// does not fire a fresh search.
				if (isOk) {
					int textCount = searchEt.getText().length();
					// Both branches reset the paging state; they differ only in the text sent. For
					// example "  abc " becomes "abc", and a box holding only spaces also becomes
					// "" after trim.
					if (textCount > 0) {
						page = 1;
						projectList.clear();
						text = searchEt.getText().toString().trim();
					} else if (textCount == 0) {
						page = 1;
						projectList.clear();
						text = "";
					}
					// A missing or unknown flag matches none of these branches, so no request is
					// made and the list stays as cleared.
					if ("1".equals(getIntent().getStringExtra("flag"))) {
						DataUtils.getLifeList(SearchTopicActivity.this,
								SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page,
								latestOnly(), selBtn, text);
					} else if ("2".equals(getIntent().getStringExtra("flag"))) {
						DataUtils.getLifeSelfList(SearchTopicActivity.this,
								SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page, text,
								latestOnly(), selBtn);
					} else if ("3".equals(getIntent().getStringExtra("flag"))) {
						DataUtils.getCollectionLifeList(SearchTopicActivity.this,
								SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
								latestOnly(), selBtn, text);
					}
				}
				// Runs on every change, whether or not a request was sent, so the guard suppresses
				// exactly one change.
				isOk = true;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		empty = (RelativeLayout) findViewById(R.id.empty);

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fl);
		leftIv.setVisibility(View.GONE);
		// This listener is replaced at the next setOnClickListener on leftIv further down, because
		// a View keeps only one click listener.
		leftIv.setOnClickListener(this);

		left00Iv = (ImageView) findViewById(R.id.iv_left00);
		left00Iv.setBackgroundResource(R.drawable.fh);
		left00Iv.setVisibility(View.VISIBLE);
		// The visible back arrow; its click reaches onClick and finishes the activity.
		left00Iv.setOnClickListener(this);

		titleRl = (RelativeLayout) findViewById(R.id.rl_title);
		titleTv = (TextView) findViewById(R.id.tv_title);

		RelativeLayout fbRl = (RelativeLayout) findViewById(R.id.rl_fb);
		// Opens the post-composing screen through onClick.
		fbRl.setOnClickListener(this);

		// Builds a new popup on every click, fills it with category rows and gives each row a
		// click listener that reloads the list for that category.
		leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Inflated with no parent, so the root's layout params come from the PopupWindow
				// size given next.
				View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
				// Width comes from the dp_185 dimension and height fills the screen; the last
				// argument makes the popup focusable, so it takes input while shown.
				popupWindow = new PopupWindow(popupWindow_view, (int) getResources().getDimension(R.dimen.dp_185),
						LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
				// Any touch that reaches the popup's root view closes it; returning false leaves
				// the event unconsumed.
				popupWindow_view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});

				RelativeLayout allRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_all);
				TextView allTv = (TextView) popupWindow_view.findViewById(R.id.tv_all);
				RelativeLayout sqggRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout1);
				// This row is hidden, so although it has a click listener below, the user cannot
				// select type 0 from this popup.
				sqggRl.setVisibility(View.GONE);
				TextView sqggTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt1);
				RelativeLayout timeRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout2);
				TextView timeTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt2);
				RelativeLayout babyRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout3);
				TextView babyTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt3);
				RelativeLayout chaimiRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout4);
				TextView chaimiTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt4);
				RelativeLayout xianzheRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout5);
				TextView xianzheTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt5);
				RelativeLayout jialiaoRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout6);
				TextView jialiaoTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt6);
				RelativeLayout chongwuRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout7);
				TextView chongwuTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt7);
				RelativeLayout helpRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout8);
				TextView helpTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt8);

				// Highlights the row that matches the stored sel and greys "all"; sel 0 at start
				// or 1 after "all" matches no branch and leaves the layout's default colors.
				if (sel == 2) {
					allTv.setTextColor(Color.parseColor("#454545"));
					sqggTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 3) {
					allTv.setTextColor(Color.parseColor("#454545"));
					timeTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 4) {
					allTv.setTextColor(Color.parseColor("#454545"));
					babyTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 5) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chaimiTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 6) {
					allTv.setTextColor(Color.parseColor("#454545"));
					xianzheTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 7) {
					allTv.setTextColor(Color.parseColor("#454545"));
					jialiaoTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 8) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chongwuTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				} else if (sel == 9) {
					allTv.setTextColor(Color.parseColor("#454545"));
					helpTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				}

				// "All" clears the category: type goes back to -1 and sel to 1, and the
				// descriptive title row is hidden.
				allRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("全部");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.GONE);
						page = 1;
						projectList.clear();
						// Shown as indeterminate and cancelable; handlerForProjectList dismisses
						// whichever dialog this field holds when the reply arrives.
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						// Flags "1" and "3" send an empty search text here while flag "2" sends
						// the current text, so only flag "2" keeps the search when switching
						// category.
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), -1, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), -1, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						// Recorded after the request is sent; this request already used the
						// literal -1, and the stored values drive later paging and the popup's
						// highlight.
						sel = 1;
						type = -1;
					}
				});

				// Category row mapped to type 0 and sel 2; every category row follows the same
				// steps with sel always two above type.
				sqggRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("社区公告");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("社区生活相关的各类信息 将会在这里统一发布 请大家及时关注哦 让我们一起努力 共建美好家园 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 0, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 0, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 2;
						type = 0;
					}
				});

				// Maps to type 1 and sel 3.
				timeRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("时间去哪儿了");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("门前老树长新芽 院里枯木又开花 半生存了好多话 藏进了满头白发 在这里记录下你的生活点滴吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 1, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 1, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 3;
						type = 1;
					}
				});

				// Maps to type 2 and sel 4.
				babyRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("亲亲我的宝贝");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("你是我的小呀小苹果 怎么爱你都不嫌多 晒出你家宝贝的靓照 和萌爸辣妈交流育儿心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 2, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 2, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}

						sel = 4;
						type = 2;
					}
				});

				// Maps to type 3 and sel 5.
				chaimiRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("柴米油盐酱醋茶");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("民以食为天 每天少不了厨房里的那点事儿 你是厨夫 还是煮妇 来和邻居一起分享你的美食心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 3, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 3, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 5;
						type = 3;
					}
				});

				// Maps to type 4 and sel 6.
				xianzheRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("闲着也是闲着");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("家里有很多东西用不上了 别苦恼 拿出来和邻居一起分享吧 物尽其用 互通有无 生活其实很美好 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 4, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 4, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 6;
						type = 4;
					}
				});

				// Maps to type 5 and sel 7.
				jialiaoRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("给生活加点料");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("每天重复着两点一线的单调模式 不妨给生活加点料 分享你发现的休闲好去处 娱乐新玩法 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 5, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 5, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 7;
						type = 5;
					}
				});

				// Maps to type 6 and sel 8.
				chongwuRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("宠物那些事儿");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("据说 爱养宠物的人都有一颗纯真善良的心 如果你家有喵星人 汪星人 和邻居一起互晒吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 6, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 6, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 8;
						type = 6;
					}
				});

				// Maps to type 7 and sel 9, the last highlight branch in the popup.
				helpRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						middleTv.setText("谁来帮帮我");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("人在江湖漂 哪有不挨刀 东西不小心弄丢了 遭遇烦心事儿没处说 试试在这里告诉给邻居吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
						if ("1".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 7, page,
									handlerForProjectList, selBtn, "");
						} else if ("2".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getLifeSelfList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), 7, page, text,
									handlerForProjectList, selBtn);
						} else if ("3".equals(getIntent().getStringExtra("flag"))) {
							DataUtils.getCollectionLifeList(SearchTopicActivity.this,
									SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
									handlerForProjectList, selBtn, "");
						}
						sel = 9;
						type = 7;
					}
				});
			}
		});
		// Assigned after the popup listeners are created; those listeners read middleTv only when
		// a row is clicked, by which time this field is set.
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("我的分享搜索");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);

		// The adapter gets the action handler defined below; what it posts there is handled in
		// that handler's handleMessage.
		listViewPageAdapter = new TopicListViewPageAdapter(SearchTopicActivity.this, handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		// Pulling to refresh starts no load here; the refresh state is ended by onRefreshComplete
		// in handlerForProjectList when any reply arrives.
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// Fetches the next page with the current type and text and appends it; unlike text edits
		// it uses handlerForProjectList directly.
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request; if the reply reports failure,
				// handlerForProjectList undoes this so the next scroll asks for the same page
				// again.
				page++;
				progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
				if ("1".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getLifeList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page,
							handlerForProjectList, selBtn, text);
				} else if ("2".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getLifeSelfList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page, text,
							handlerForProjectList, selBtn);
				} else if ("3".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getCollectionLifeList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
							handlerForProjectList, selBtn, text);
				}
			}
		});
		// Opens the detail screen for the tapped row, copying the row's fields into extras.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchTopicActivity.this, GGDetailActivity.class);
				// List positions are one ahead of projectList indices here, so position 1 reads
				// element 0.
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
				// Appending "" stores the count as a String extra rather than a number.
				intent.putExtra("count", projectList.get(position - 1).getCommentsCount() + "");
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
		// Handles the header views that registered this activity as their click listener.
		switch (v.getId()) {
			case R.id.rl_fb:
				Intent intent = new Intent(SearchTopicActivity.this, SendGGActivity.class);
				startActivity(intent);
				break;
			// Clears the results and the search box without starting a new search.
			case R.id.tv_search:
				page = 1;
				projectList.clear();
				// The adapter is refreshed right away here because no request follows to refresh
				// it.
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();

				// Calls start() on the same tracker used by latestOnly, before the box is cleared.
				searchRequest.start();
				// Must be set before setText, because clearing the box calls the text watcher, and
				// this flag makes that call skip its request.
				isOk = false;
				searchEt.setText("");
				break;
			case R.id.iv_left00:
				finish();
				break;
			// Reached only if leftIv's first listener were still in place; it is replaced with the
			// popup opener in onCreate.
			case R.id.iv_left:
				finish();
				break;
		}
	}

	/**
	 * Action handler given to the list adapter. On what == 0 it shows a success toast and reloads
	 * page 1 of the current category.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", SearchTopicActivity.this);
				page = 1;
				// The list is emptied and the adapter refreshed at once, so old rows disappear
				// while the reload runs.
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				progressDialog = ProgressDialog.show(SearchTopicActivity.this, "", "", true, true);
				// As in the category handlers, flags "1" and "3" reload with an empty search text
				// while flag "2" keeps the current text.
				if ("1".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getLifeList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page,
							handlerForProjectList, selBtn, "");
				} else if ("2".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getLifeSelfList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), type, page, text,
							handlerForProjectList, selBtn);
				} else if ("3".equals(getIntent().getStringExtra("flag"))) {
					DataUtils.getCollectionLifeList(SearchTopicActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SearchTopicActivity.this), uuid, page,
							handlerForProjectList, selBtn, "");
				}
			}
		};
	};

	/**
	 * Single endpoint for list replies. It always closes the dialog and the pull state, rolls back
	 * the page counter on failure, and appends rows only on what == 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			// Done before checking the result, so the dialog closes on failures too.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// Undoes the page++ from paging on any failed reply. For example, page 3 failing
			// returns the counter to 2, and the next scroll requests 3 again; page 1 is never
			// decreased.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			switch (msg.what) {
				case 0:
					// On success msg.obj is cast to a list of GG rows, which are appended after
					// any rows already loaded.
					LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
					projectList.addAll(projectTempList);
					listViewPageAdapter.setData(projectList);
					listViewPageAdapter.notifyDataSetChanged();
					// The empty view is updated only on success, so a failed reply leaves it as it
					// was.
					if (projectList.size() == 0) {
						empty.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
}
