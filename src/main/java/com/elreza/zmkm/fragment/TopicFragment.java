/*
 * Shows up to eight community topics as fixed rows and lets the user open one, plus a header menu
 * for their own and favourited topics. On resume, and whenever the fragment is shown again,
 * updateFragment clears the shared topic list and, if an auth token is stored, requests fresh data
 * with mHandler as the callback. mHandler refills the list and calls refresh, which toggles the
 * empty view and binds titles and click listeners row by row. The row views are looked up in
 * onActivityCreated, which runs before onResume, so they exist by the time refresh first runs. Row
 * taps read the same list by index and start NewTopicActivity with that topic's fields.
 */
package com.elreza.zmkm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.CollectionTopicActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.MyTopicActivity;
import com.elreza.zmkm.activity.NewTopicActivity;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.LifeShareTalk;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 和谐社区话题页，最多展示 8 个话题
 */
public class TopicFragment extends BaseFragment implements View.OnClickListener {
	private View mMainView;

	private RelativeLayout headRl;
	private TextView middleTv;
	private ImageView mLeftView;
	private ImageView mRightView;

	/**
	 * Topic list shared by every method here. Only mHandler fills it, updateFragment and mHandler
	 * clear it, refresh reads its size, and onClick reads entries by row index.
	 */
	private ArrayList<LifeShareTalk> lifesharetalkList = new ArrayList<LifeShareTalk>();
	private ImageFetcher imageFetcher;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private LinearLayout layout6;
	private LinearLayout layout7;
	private LinearLayout layout8;

	private LinearLayout mMenuLayout;
	private TextView mPublishTxt;
	private TextView mFavTxt;

	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txt4;
	private TextView txt5;
	private TextView txt6;
	private TextView txt7;
	private TextView txt8;
	private TextView unreadTxt;
	
	private ScrollView mScrollView;
	private RelativeLayout mEmptyLayout;

	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the fragment. It expects what == 0 with obj holding an ArrayList<LifeShareTalk>.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			// The list is cleared before the check, so any message with what other than 0 leaves
			// it empty and refresh then shows the empty layout.
			lifesharetalkList.clear();	
			if (msg.what == 0) {
				// The cast is unchecked, so an obj of another type fails here with a
				// ClassCastException.
				lifesharetalkList.addAll((ArrayList<LifeShareTalk>) msg.obj);
			}
			
			refresh();
		}
	};

	// 未读数：0 隐藏，1-9 显示数字，其余显示 "N"
	private Handler unReadHandler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			// A negative arg1 fails both earlier tests and also ends up showing "N".
			if (msg.what == 0) {
				if (msg.arg1 == 0) {
					unreadTxt.setVisibility(View.GONE);
				} else if (msg.arg1 < 10 && msg.arg1 > 0) {
					unreadTxt.setVisibility(View.VISIBLE);
					unreadTxt.setText(String.valueOf(msg.arg1));
				} else {
					unreadTxt.setVisibility(View.VISIBLE);
					unreadTxt.setText("N");
				}
			} else if (1 == msg.what) {
				// what values 1 and 2 both just hide the badge. Every message, whatever its what,
				// still ends in refresh.
				unreadTxt.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				unreadTxt.setVisibility(View.GONE);
			}
			
			refresh();
		}
	};

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_lifesharetalk, container, false);
		// Tapping anywhere on the root view closes the popup menu if it is open. Clicks inside the
		// menu reach their own TextView listeners instead.
		mMainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View v) {
				if (mMenuLayout.getVisibility() == View.VISIBLE) {
					mMenuLayout.setVisibility(View.GONE);
				}
			}
		});
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setText("和谐社区");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mLeftView = (ImageView) headRl.findViewById(R.id.iv_left);
		mLeftView.setBackgroundResource(R.drawable.fh);
		mLeftView.setOnClickListener(this);
		mRightView = (ImageView) headRl.findViewById(R.id.iv_right);
		mRightView.setBackgroundResource(R.drawable.header_more);
		mRightView.setOnClickListener(this);
		mRightView.setVisibility(View.VISIBLE);
		
		// The menu holds two entries that open the user's own topics and favourited topics. Its
		// visibility is toggled by the right header icon and reset to GONE in several places.
		mMenuLayout = (LinearLayout) mMainView.findViewById(R.id.lifeshare_menu_layout);
		mPublishTxt = (TextView) mMenuLayout.findViewById(R.id.lifesharetalk_minepublish);
		mFavTxt = (TextView) mMenuLayout.findViewById(R.id.lifesharetalk_minefav);
		mPublishTxt.setOnClickListener(this);
		mFavTxt.setOnClickListener(this);
		
		mScrollView = (ScrollView) mMainView.findViewById(R.id.topicfragment_scroll_layout);
		// This must run after headRl and mScrollView are assigned, because it reads the header's
		// id and replaces the scroll view's layout params.
		initListViewAccordBottomHeight();
		
		mEmptyLayout = (RelativeLayout) mMainView.findViewById(R.id.topicfragment_empty_layout);

		setBackImageView(mLeftView);
		return mMainView;
	}
	
	@Override
	public void onResume () {
		super.onResume();
		// Reloads on every resume, so returning from a topic screen fetches the list again.
		updateFragment();
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class
		// The topic rows only set text, so nothing else in this class uses the fetcher or its
		// cache.
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);

		// The eight row containers and their title views are looked up here rather than in
		// onCreateView. refresh dereferences them all, so it must not run before this method.
		layout1 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_1_layout);
		layout2 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_2_layout);
		layout3 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_3_layout);
		layout4 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_4_layout);
		layout5 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_5_layout);
		layout6 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_6_layout);
		layout7 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_7_layout);
		layout8 = (LinearLayout) mMainView.findViewById(R.id.lifesharetalk_8_layout);

		txt1 = (TextView) mMainView.findViewById(R.id.lifesharetalk_1_txt);
		txt2 = (TextView) mMainView.findViewById(R.id.lifesharetalk_2_txt);
		txt3 = (TextView) mMainView.findViewById(R.id.lifesharetalk_3_txt);
		txt4 = (TextView) mMainView.findViewById(R.id.lifesharetalk_4_txt);
		txt5 = (TextView) mMainView.findViewById(R.id.lifesharetalk_5_txt);
		txt6 = (TextView) mMainView.findViewById(R.id.lifesharetalk_6_txt);
		txt7 = (TextView) mMainView.findViewById(R.id.lifesharetalk_7_txt);
		txt8 = (TextView) mMainView.findViewById(R.id.lifesharetalk_8_txt);

		((BaseFragmentActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_BBS_Module);
	}

	@Override
	public void onClick (View v) {
		// A single Intent is shared by all cases. The two menu cases replace it with an explicit
		// Intent instead of calling setClass.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Row cases are identical apart from the index. Each passes the topic's title, des and
		// uuid plus its zero-based position as "pos", so row 1 sends pos 0 and row 8 sends pos 7.
		// The guard only checks that the list is non-empty.
		case R.id.lifesharetalk_1_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(0).getTitle());
				intent.putExtra("des", lifesharetalkList.get(0).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(0).getUuid());
				intent.putExtra("pos", 0);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_2_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(1).getTitle());
				intent.putExtra("des", lifesharetalkList.get(1).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(1).getUuid());
				intent.putExtra("pos", 1);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_3_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(2).getTitle());
				intent.putExtra("des", lifesharetalkList.get(2).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(2).getUuid());
				intent.putExtra("pos", 2);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_4_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(3).getTitle());
				intent.putExtra("des", lifesharetalkList.get(3).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(3).getUuid());
				intent.putExtra("pos", 3);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_5_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(4).getTitle());
				intent.putExtra("des", lifesharetalkList.get(4).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(4).getUuid());
				intent.putExtra("pos", 4);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_6_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(5).getTitle());
				intent.putExtra("des", lifesharetalkList.get(5).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(5).getUuid());
				intent.putExtra("pos", 5);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_7_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(6).getTitle());
				intent.putExtra("des", lifesharetalkList.get(6).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(6).getUuid());
				intent.putExtra("pos", 6);
				startActivity(intent);
			}
			break;
		case R.id.lifesharetalk_8_layout:
			if (lifesharetalkList.size() > 0) {
				intent.setClass(getActivity(), NewTopicActivity.class);
				intent.putExtra("title", lifesharetalkList.get(7).getTitle());
				intent.putExtra("des", lifesharetalkList.get(7).getDes());
				intent.putExtra("uuid", lifesharetalkList.get(7).getUuid());
				intent.putExtra("pos", 7);
				startActivity(intent);
			}
			break;
		// Starts the user's own-topic list, then closes the menu so it is not still open when the
		// user comes back.
		case R.id.lifesharetalk_minepublish:
			intent = new Intent(getActivity(),MyTopicActivity.class);
			startActivity(intent);
			if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.lifesharetalk_minefav:
			intent = new Intent(getActivity(),CollectionTopicActivity.class);
			// Opens the favourites screen with isGGType set to false.
			intent.putExtra("isGGType", false);
			startActivity(intent);
			if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_left:
			// Sends an implicit broadcast through MainActivity's static instance, so that field
			// must be set when the back icon is tapped.
			MainActivity.instance.sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.iv_right:
			// The right header icon toggles the menu, and each tap flips between VISIBLE and GONE.
			if (mMenuLayout.getVisibility() == View.VISIBLE) {
				mMenuLayout.setVisibility(View.GONE);
			} else {
				mMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the row area from the current list size. An empty list shows only the empty layout.
	 * Any other size hides the empty layout and shows the scroll view, then the switch binds rows
	 * 1 through size.
	 */
	public void refresh () {
		int size = lifesharetalkList.size();
		if (size == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		}
		
		// Hidden rows differ by case. INVISIBLE keeps a row's space in the layout and GONE removes
		// it. For example, with size 3 rows 1–3 are visible, row 4 is INVISIBLE and rows 5–8 are
		// GONE. Sizes 5 and 7 likewise leave rows 6 and 8 INVISIBLE.
		switch (size) {
		case 1:
			// Row listeners are attached only here, so a row becomes clickable the first time a
			// list large enough to fill it arrives. The listener stays attached after later
			// refreshes.
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout1.setVisibility(View.VISIBLE);
			// With a single topic, all seven other rows are INVISIBLE rather than GONE, so row 1
			// keeps the position it has in the full layout.
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			layout4.setVisibility(View.INVISIBLE);
			layout5.setVisibility(View.INVISIBLE);
			layout6.setVisibility(View.INVISIBLE);
			layout7.setVisibility(View.INVISIBLE);
			layout8.setVisibility(View.INVISIBLE);
			break;
		case 2:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			// With two topics, rows 3–8 are GONE and take up no space.
			layout3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
			layout6.setVisibility(View.GONE);
			layout7.setVisibility(View.GONE);
			layout8.setVisibility(View.GONE);
			break;
		case 3:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.INVISIBLE);
			layout5.setVisibility(View.GONE);
			layout6.setVisibility(View.GONE);
			layout7.setVisibility(View.GONE);
			layout8.setVisibility(View.GONE);
			break;
		case 4:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());
			layout4.setOnClickListener(this);
			txt4.setText(lifesharetalkList.get(3).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			// Even sizes such as 4 and 6 fill their rows exactly, so no INVISIBLE row is needed
			// and the rest are GONE.
			layout4.setVisibility(View.VISIBLE);
			layout5.setVisibility(View.GONE);
			layout6.setVisibility(View.GONE);
			layout7.setVisibility(View.GONE);
			layout8.setVisibility(View.GONE);
			break;
		case 5:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());
			layout4.setOnClickListener(this);
			txt4.setText(lifesharetalkList.get(3).getTitle());
			layout5.setOnClickListener(this);
			txt5.setText(lifesharetalkList.get(4).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			layout5.setVisibility(View.VISIBLE);
			layout6.setVisibility(View.INVISIBLE);
			layout7.setVisibility(View.GONE);
			layout8.setVisibility(View.GONE);
			break;
		case 6:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());
			layout4.setOnClickListener(this);
			txt4.setText(lifesharetalkList.get(3).getTitle());
			layout5.setOnClickListener(this);
			txt5.setText(lifesharetalkList.get(4).getTitle());
			layout6.setOnClickListener(this);
			txt6.setText(lifesharetalkList.get(5).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			layout5.setVisibility(View.VISIBLE);
			layout6.setVisibility(View.VISIBLE);
			layout7.setVisibility(View.GONE);
			layout8.setVisibility(View.GONE);
			break;
		case 7:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());
			layout4.setOnClickListener(this);
			txt4.setText(lifesharetalkList.get(3).getTitle());
			layout5.setOnClickListener(this);
			txt5.setText(lifesharetalkList.get(4).getTitle());
			layout6.setOnClickListener(this);
			txt6.setText(lifesharetalkList.get(5).getTitle());
			layout7.setOnClickListener(this);
			txt7.setText(lifesharetalkList.get(6).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			layout5.setVisibility(View.VISIBLE);
			layout6.setVisibility(View.VISIBLE);
			layout7.setVisibility(View.VISIBLE);
			layout8.setVisibility(View.INVISIBLE);
			break;
		case 8:
			layout1.setOnClickListener(this);
			txt1.setText(lifesharetalkList.get(0).getTitle());
			layout2.setOnClickListener(this);
			txt2.setText(lifesharetalkList.get(1).getTitle());
			layout3.setOnClickListener(this);
			txt3.setText(lifesharetalkList.get(2).getTitle());
			layout4.setOnClickListener(this);
			txt4.setText(lifesharetalkList.get(3).getTitle());
			layout5.setOnClickListener(this);
			txt5.setText(lifesharetalkList.get(4).getTitle());
			layout6.setOnClickListener(this);
			txt6.setText(lifesharetalkList.get(5).getTitle());
			layout7.setOnClickListener(this);
			txt7.setText(lifesharetalkList.get(6).getTitle());
			layout8.setOnClickListener(this);
			txt8.setText(lifesharetalkList.get(7).getTitle());

			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			layout5.setVisibility(View.VISIBLE);
			layout6.setVisibility(View.VISIBLE);
			layout7.setVisibility(View.VISIBLE);
			layout8.setVisibility(View.VISIBLE);
			break;

		// A list of more than eight topics lands here. It is not truncated: the empty layout is
		// hidden, but the rows keep whatever text, listeners and visibility they had before.
		default:
			break;
		}
	}

	/**
	 * Clears the list at once but does not call refresh. The UI keeps its old rows until mHandler
	 * answers, and if no token is stored no request is made and the rows stay as they were.
	 */
	public void updateFragment () {
		lifesharetalkList.clear();
		
		// Closes the menu on every reload so it never survives a resume or a switch back to this
		// fragment.
		if (mMenuLayout.getVisibility() == View.VISIBLE) {
			mMenuLayout.setVisibility(View.GONE);
		}
		
		// Reads the "authToken" preference twice, once for the emptiness test and once for the
		// request. Only a non-empty token starts a load.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken",
				getActivity()))) {
			DataUtils.getLifeShareTalkList(SharedPreferencesUtils.getSharedPreferences("authToken",
					getActivity()), mHandler);
		}
		
	}

	@Override
	public void onHiddenChanged (boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (false == hidden) {
			updateFragment();
		}
	}

	/**
	 * Rebuilds the scroll view's layout params from scratch, dropping whatever the XML set. Both
	 * branches fill the parent and anchor it below the header.
	 */
	@Override
	public void initListViewAccordBottomHeight () {
		// Outside full-screen mode, a bottom margin equal to the dp_50 dimension is added. In
		// full-screen mode the scroll view runs to the bottom edge.
		if (!Constants.IsFullScreen) {
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    params.addRule(RelativeLayout.BELOW, headRl.getId());
		    params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
		    mScrollView.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    params.addRule(RelativeLayout.BELOW, headRl.getId());
		    mScrollView.setLayoutParams(params);
		}
	}

}
