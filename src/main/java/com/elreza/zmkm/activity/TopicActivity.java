/*
 * Shows a paged, pull-to-refresh list of GG posts in the host activity, filtered by a category
 * that is chosen from a left-side popup menu. onCreateView inflates the layout. onActivityCreated
 * then looks up the header, empty-state and list views through the host activity and wires every
 * listener. The category handlers, pull-to-refresh, onResume and the adapter's handler all reset
 * the shared page counter and projectList. handlerForProjectList appends each received batch to
 * that list, hands it to the adapter and picks an empty-state view from sel. The sel and type
 * fields record the chosen category, and isIn lets onResume do its reset only once per delivered
 * result.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache.ImageCacheParams;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

/**
 * @ClassName: TopicActivity.java
 * @Description: 社群公告列表类
 */
public class TopicActivity extends Fragment implements OnClickListener {

	private View mMainView;
	private PullToRefreshListView listview;
	/**
	 * Gates the reset in onResume: onResume clears it after resetting, and handlerForProjectList
	 * sets it again after each result message.
	 */
	private boolean isIn = true;
	private ImageFetcher imageFetcher;
	/**
	 * Category code for the current filter: -1 means "all" and the popup items set 0 to 7; it
	 * starts as -1, matching the "all" choice.
	 */
	private int type = -1;
	private TopicListViewPageAdapter listViewPageAdapter;
	/**
	 * 1-based page counter; every reset puts it back to 1, and the last-item listener increments
	 * it.
	 */
	private int page = 1;

	/**
	 * One list shared by all handlers; the adapter receives this same instance through setData, so
	 * clearing or appending here changes what the adapter holds.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private ProgressDialog progressDialog;
	private ZMKMApplication zMKMApplication;

	private TextView titleTv;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView middleTv;
	/**
	 * Non-null only while the category popup is open; every dismiss path sets it back to null so a
	 * second dismiss is skipped.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout empty;
	private ImageView emptyIv;
	private TextView emptyTv;
	private RelativeLayout empty22;
	private RelativeLayout titleRl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		mMainView = inflater.inflate(R.layout.activity_sqgg, container, false);

		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),
				"thumbs");

		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
													// of mem class

		imageFetcher = new ImageFetcher(getActivity(), 0);

		imageFetcher.addImageCache(null, cacheParams);
		// These views are found through getActivity() rather than mMainView, so they must already
		// be in the host activity's hierarchy when onActivityCreated runs.
		headRl = ((RelativeLayout) getActivity().findViewById(R.id.rl_header));
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = ((ImageView) getActivity().findViewById(
				R.id.white_line));
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) getActivity().findViewById(R.id.empty2);
		emptyIv = (ImageView) getActivity().findViewById(R.id.iv_empty2);
		emptyTv = (TextView) getActivity().findViewById(R.id.tv_empty2);
		emptyTv.setVisibility(View.GONE);

		leftIv = (ImageView) getActivity().findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fl);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) getActivity().findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.ss);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		titleRl = (RelativeLayout) getActivity().findViewById(R.id.rl_title);
		titleTv = ((TextView) getActivity().findViewById(R.id.tv_title));
		empty22 = (RelativeLayout) getActivity().findViewById(R.id.empty22);
		
		RelativeLayout fbRl = (RelativeLayout) getActivity().findViewById(R.id.rl_fb);
		fbRl.setOnClickListener(this);

		final RelativeLayout backRl = (RelativeLayout) getActivity()
				.findViewById(R.id.rl_back);
		// setOnClickListener replaces the listener set on leftIv above, so taps on leftIv open
		// this popup and do not reach the iv_left case of onClick.
		leftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backRl.setVisibility(View.GONE);
				View popupWindow_view = getActivity().getLayoutInflater()
						.inflate(R.layout.activity_popupwindow_left, null,
								false);

				// The popup is dp_185 wide and full height, is created focusable, and is shown at
				// the left edge of the window.
				popupWindow = new PopupWindow(popupWindow_view,
						(int) getResources().getDimension(R.dimen.dp_185),
						LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
				// Any touch on the popup's content closes it and hides backRl; returning false
				// lets the touch still reach the rows below, so their click handlers also run.
				popupWindow_view.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if ((popupWindow != null) && popupWindow.isShowing()) {
							backRl.setVisibility(View.GONE);
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});

				final RelativeLayout allRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_all);
				final TextView allTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_all);
				final RelativeLayout sqggRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout1);
				// The announcement row stays hidden, so its listener below only fires if that row
				// is shown again.
				sqggRl.setVisibility(View.GONE);
				final TextView sqggTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt1);
				final RelativeLayout timeRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout2);
				final TextView timeTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt2);
				final RelativeLayout babyRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout3);
				final TextView babyTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt3);
				final RelativeLayout chaimiRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout4);
				final TextView chaimiTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt4);
				final RelativeLayout xianzheRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout5);
				final TextView xianzheTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt5);
				final RelativeLayout jialiaoRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout6);
				final TextView jialiaoTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt6);
				final RelativeLayout chongwuRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout7);
				final TextView chongwuTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt7);
				final RelativeLayout helpRl = (RelativeLayout) popupWindow_view
						.findViewById(R.id.rl_layout8);
				final TextView helpTv = (TextView) popupWindow_view
						.findViewById(R.id.tv_txt8);

				// Highlights the current category. For sel 2 to 9, "all" is drawn in gray and the
				// matching row in backgroud_color. For sel 0 or 1, the layout's default colors
				// stay. Example: sel 4 colors babyTv.
				if (sel == 2) {
					allTv.setTextColor(Color.parseColor("#454545"));
					sqggTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 3) {
					allTv.setTextColor(Color.parseColor("#454545"));
					timeTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 4) {
					allTv.setTextColor(Color.parseColor("#454545"));
					babyTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 5) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chaimiTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 6) {
					allTv.setTextColor(Color.parseColor("#454545"));
					xianzheTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 7) {
					allTv.setTextColor(Color.parseColor("#454545"));
					jialiaoTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 8) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chongwuTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				} else if (sel == 9) {
					allTv.setTextColor(Color.parseColor("#454545"));
					helpTv.setTextColor(getResources().getColor(
							R.color.backgroud_color));
				}
				// Each category row repeats the same steps: set the header title, close the popup,
				// reset page and projectList, show a cancelable progress dialog, then record sel
				// and type. For "all", the description strip titleRl is hidden; the other rows
				// show it with their own text.
				allRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("全部");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.GONE);
						page = 1;
						projectList.clear();
						// The dialog is indeterminate and cancelable; handlerForProjectList
						// dismisses it when a result message arrives.
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						// For "all", sel is 1 and type is -1. For every other row, sel is type +
						// 2, e.g. babyRl gives sel 4 and type 2.
						sel = 1;
						type = -1;
					}
				});
				sqggRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("社区公告");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("社区生活相关的各类信息 将会在这里统一发布 请大家及时关注哦 让我们一起努力 共建美好家园 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 2;
						type = 0;
					}
				});
				timeRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("时间去哪儿了");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("门前老树长新芽 院里枯木又开花 半生存了好多话 藏进了满头白发 在这里记录下你的生活点滴吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 3;
						type = 1;
					}
				});
				babyRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("亲亲我的宝贝");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("你是我的小呀小苹果 怎么爱你都不嫌多 晒出你家宝贝的靓照 和萌爸辣妈交流育儿心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 4;
						type = 2;
					}
				});
				chaimiRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("柴米油盐酱醋茶");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("民以食为天 每天少不了厨房里的那点事儿 你是厨夫 还是煮妇 来和邻居一起分享你的美食心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 5;
						type = 3;
					}
				});
				xianzheRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("闲着也是闲着");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("家里有很多东西用不上了 别苦恼 拿出来和邻居一起分享吧 物尽其用 互通有无 生活其实很美好 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 6;
						type = 4;
					}
				});
				jialiaoRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("给生活加点料");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("每天重复着两点一线的单调模式 不妨给生活加点料 分享你发现的休闲好去处 娱乐新玩法 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 7;
						type = 5;
					}
				});
				chongwuRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("宠物那些事儿");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("据说 爱养宠物的人都有一颗纯真善良的心 如果你家有喵星人 汪星人 和邻居一起互晒吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 8;
						type = 6;
					}
				});
				helpRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("谁来帮帮我");
						if ((popupWindow != null) && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv
								.setText("人在江湖漂 哪有不挨刀 东西不小心弄丢了 遭遇烦心事儿没处说 试试在这里告诉给邻居吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ProgressDialog.show(getActivity(), "",
								"", true, true); // 显示进度条
						sel = 9;
						type = 7;
					}
				});

			}
		});
		// The title starts as "全部" and type as -1, the same as choosing "all". sel starts at 0,
		// which handlerForProjectList treats like 1 for its empty view.
		middleTv = ((TextView) getActivity().findViewById(R.id.tv_middle));
		middleTv.setText("全部");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		listview = (PullToRefreshListView) getActivity().findViewById(
				R.id.page_list);
		// The adapter receives handler, so a message with what 0 from the adapter shows a success
		// toast and resets the list.
		listViewPageAdapter = new TopicListViewPageAdapter(getActivity(),
				handler);
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);
		// Pull-to-refresh resets to page 1 and empties the list; the refresh indicator stops in
		// handlerForProjectList through onRefreshComplete.
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
			}
		});

		listview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Only advances the counter; no reset happens, so items already in projectList
				// stay.
				page++;
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), GGDetailActivity.class);
				// One is subtracted from the clicked position to index projectList, so position 1
				// maps to the first post, e.g. position 3 reads projectList.get(2).
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position - 1)
						.getPmFmUuid());
				intent.putExtra("title", projectList.get(position - 1)
						.getTitle());
				intent.putExtra("head", projectList.get(position - 1)
						.getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1)
						.getPmFmName());
				intent.putExtra("ptime",
						projectList.get(position - 1).getTime());
				intent.putExtra("content", projectList.get(position - 1)
						.getContent());
				intent.putExtra("picUrl",
						projectList.get(position - 1).getPicUrl());
				intent.putExtra("picUrl2",
						projectList.get(position - 1).getPicUrl2());
				intent.putExtra("picUrl3",
						projectList.get(position - 1).getPicUrl3());
				intent.putExtra("picUrl4",
						projectList.get(position - 1).getPicUrl4());
				intent.putExtra("picUrl5",
						projectList.get(position - 1).getPicUrl5());
				intent.putExtra("picUrl6",
						projectList.get(position - 1).getPicUrl6());
				intent.putExtra("picUrl7",
						projectList.get(position - 1).getPicUrl7());
				intent.putExtra("picUrl8",
						projectList.get(position - 1).getPicUrl8());
				intent.putExtra("picUrl9",
						projectList.get(position - 1).getPicUrl9());
				intent.putExtra("isCollected",
						projectList.get(position - 1).isCollected());
				// The comment count is sent as a String by concatenating it with the empty string.
				intent.putExtra("count", projectList.get(position - 1)
						.getCommentsCount()
						+ "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// The reset runs only when the application flag isFull is set and a non-empty authToken is
		// stored. Even then, it runs only if isIn is true, so repeated resumes without a new
		// result message do nothing.
		if (zMKMApplication.isFull
				&& !TextUtils.isEmpty(SharedPreferencesUtils
						.getSharedPreferences("authToken", getActivity()))) {
			if (isIn) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				isIn = false;
			}
		} else {
			// Without the flag or the token, the code only sets isFull to true, so the next resume
			// can pass the first check if a token is then present.
			zMKMApplication.isFull = true;
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", getActivity());
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Handles clicks on the publish row, the left icon and the search icon; because leftIv's
		// listener is replaced above, the iv_left case does not run from that icon.
		switch (v.getId()) {
		case R.id.rl_fb:
			Intent intent = new Intent(getActivity(), SendGGActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			getActivity().finish();
			break;
		case R.id.iv_right:
			Intent intent2 = new Intent(getActivity(), SearchTopic2Activity.class);
			// The search screen receives the flag as the String "1", not an int.
			intent2.putExtra("flag", "1");
			startActivity(intent2);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				// msg.obj must be a LinkedList of GG; any other type makes this cast throw at
				// runtime.
				@SuppressWarnings("unchecked")
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				// Appends rather than replaces, so pages accumulate until one of the resets clears
				// the list.
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();

				// With an empty result list, sel 2 to 9 show the empty panel without text, while
				// sel 1, 0 or any other value show empty22 plus emptyTv. Example: sel 5 with no
				// posts shows the empty panel; a non-empty list hides both panels.
				if (projectList.size() == 0) {
					if (1 == sel) {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					} else if (2 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (3 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (4 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (5 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (6 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (7 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (8 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (9 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					}

				} else {
					empty.setVisibility(View.GONE);
					empty22.setVisibility(View.GONE);
				}
			}
			// Set for every message, including what values other than 0, so the next qualifying
			// onResume resets the list again.
			isIn = true;
		}
	};

	/**
	 * Popup selection code: 0 before any choice, 1 for "all", 2 to 9 for the categories; it drives
	 * both the popup highlighting and the empty-state choice.
	 */
	private int sel = 0;

	/**
	 * 社群公告刷新
	 */
	public void refresh() {
		// Applies the same page and list reset as the category rows and pull-to-refresh, but does
		// not notify the adapter itself.
		page = 1;
		projectList.clear();
	}
}
