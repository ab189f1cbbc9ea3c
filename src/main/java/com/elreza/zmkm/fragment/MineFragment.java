/*
 * Shows the signed-in member's avatar, nickname and points, and starts the member's own screens.
 * refresh runs when the views are first set up, each time the tab is shown again and after each
 * REQUEST_MINE result. It paints right away from what it already holds, then sends three requests
 * through DataUtils. Their handlers store mProfile, mJfvalue and mIsOwner on the main thread and
 * repaint. onClick reads those same fields to fill the extras of the screen it starts, so each
 * extra carries whatever the latest reply left there.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.CollectionTopicActivity;
import com.elreza.zmkm.activity.JfgzActivity;
import com.elreza.zmkm.activity.LLHZActivity;
import com.elreza.zmkm.activity.MineEditActivity;
import com.elreza.zmkm.activity.MineJFActivity;
import com.elreza.zmkm.activity.MyTopicActivity;
import com.elreza.zmkm.activity.SettingActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * MainActivity's "mine" tab: the user's avatar, nickname and points, and the entries to the
 * user's own screens. Screens are started through the activity with REQUEST_MINE, so their
 * results come back through MainActivity.onActivityResult to myResult.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for every screen this tab starts; myResult refreshes only for this code.
	 */
	private static final int REQUEST_MINE = 1;

	private View mMainView;
	private ImageView mHeadImg;
	private TextView mNicknameTxt;
	private TextView mJfvalueTxt;
	private ImageFetcher imageFetcher;
	// Points last read from getJfvalue; MineJFActivity gets them as "jfvalue".
	private int mJfvalue = 0;
	// isOwner of the selected community, from fmAuth; MessageFragment gets it as "isOwner".
	private int mIsOwner = 0;
	// The member as the server now holds it, from memberFm; until it answers, ZMKMApplication.user.
	private User mProfile;

	public MineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_mine, container, false);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Memory cache for avatars under "thumbs", sized at 0.25 through setMemCacheSizePercent,
		// used by every showUser call.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);

		mHeadImg = (ImageView) mMainView.findViewById(R.id.minefragment_head_img);
		mNicknameTxt = (TextView) mMainView.findViewById(R.id.minefragment_nickname_txt);
		mJfvalueTxt = (TextView) mMainView.findViewById(R.id.minefragment_jfvalue_txt);
		// Every row shares this fragment as listener and onClick tells them apart by id, so each
		// id must exist in fragment_mine or findViewById returns null here.
		int[] rowIds = { R.id.minefragment_edit_layout, R.id.minefragment_jf_layout, R.id.minefragment_jfgz_layout,
				R.id.minefragment_share_layout, R.id.minefragment_collection_layout, R.id.minefragment_help_layout,
				R.id.minefragment_suggest_layout, R.id.minefragment_message_layout, R.id.minefragment_setting_layout };
		for (int id : rowIds) {
			mMainView.findViewById(id).setOnClickListener(this);
		}
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The tab is hidden and shown rather than recreated, so refresh runs on each show; the
		// mMainView check keeps it from running before onCreateView.
		if (!hidden && mMainView != null) {
			refresh();
		}
	}

	/**
	 * MainActivity forwards every activity result except code 100 here; only the screens this tab
	 * started refresh it.
	 */
	public void myResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_MINE && mMainView != null) {
			refresh();
		}
	}

	/**
	 * Shows the user, then asks for the member's profile, the points and the owner state of the
	 * selected community.
	 */
	private void refresh() {
		// Paints from the cached profile and last points first, so the tab is filled before any
		// reply arrives.
		showUser();
		mJfvalueTxt.setText("积分：" + mJfvalue);

		User user = ZMKMApplication.getInstance().user;
		// The three requests are independent and may answer in any order; each handler updates
		// only its own field and view.
		DataUtils.memberFm(getActivity(), SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", getActivity()),
				handlerForProfile);
		DataUtils.getJfvalue(SharedPreferencesUtils.getSharedPreferences("uid", getActivity()), handlerForJfvalue);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		// The owner state is asked for only when a community is selected ("sel" not empty) and the
		// user has at least one address; otherwise mIsOwner keeps its last value, 0 at first.
		if (!"".equals(sel) && user != null && user.getAddresses() != null && user.getAddresses().size() > 0) {
			DataUtils.fmAuth(getActivity(), SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, getActivity()),
					SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), handlerForAuth);
		}
	}

	/** Shows the photo and nickname of the profile, else of ZMKMApplication.user and the saved photo. */
	private void showUser() {
		// The server profile wins over the logged-in user once it has arrived. Before that the
		// photo comes from the saved "photo" preference and, if that is empty, from the user's
		// picurl. The URL is the "imageServer" preference with the photo appended, e.g. prefix P
		// and photo a.jpg give Pa.jpg.
		User user = mProfile != null ? mProfile : ZMKMApplication.getInstance().user;
		String photo = mProfile != null ? mProfile.getPicurl() : SharedPreferencesUtils.getSharedPreferences("photo", getActivity());
		if (TextUtils.isEmpty(photo) && user != null) {
			photo = user.getPicurl();
		}
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + photo,
				mHeadImg, null, true, false);
		mNicknameTxt.setText(user == null ? "" : user.getNickname());
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForProfile = new Handler() {
		public void handleMessage(Message msg) {
			// a reply after the tab left its activity is dropped
			if (msg.what == 0 && getActivity() != null) {
				mProfile = (User) msg.obj;
				showUser();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForJfvalue = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 is the success case; any other reply leaves the last points on screen.
			if (msg.what == 0) {
				mJfvalue = (Integer) msg.obj;
				mJfvalueTxt.setText("积分：" + mJfvalue);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForAuth = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// A reply without an integer isOwner lands in the catch and resets the owner
					// state to 0.
					mIsOwner = ((JSONObject) msg.obj).getInt("isOwner");
				} catch (Exception e) {
					mIsOwner = 0;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The host must be a BaseFragmentActivity for the tracker events; any other host makes
		// this cast throw.
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.minefragment_edit_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_Edit);
			intent.setClass(activity, MineEditActivity.class);
			// Profile fields come from the server copy when present, but the address list always
			// comes from the logged-in user.
			User user = mProfile != null ? mProfile : ZMKMApplication.getInstance().user;
			User login = ZMKMApplication.getInstance().user;
			if (user != null) {
				intent.putExtra("name", user.getNickname());
				// MineEditActivity shows 男 for "1"; the user's sex is 1 male, 2 female, 0 unset.
				intent.putExtra("sex", String.valueOf(user.getSex()));
				intent.putExtra("signature", user.getSignature());
				intent.putExtra("address", user.getProvince() + " " + user.getCity() + " " + user.getArea());
				// The community is the one of the selected address, else the profile's.
				String communityName = user.getCommunityName();
				String sel = SharedPreferencesUtils.getSharedPreferences("sel", activity);
				// "sel" is an index into the login's addresses. With two addresses, "1" picks the
				// second address's community, while "2" fails the bound check and the profile's
				// community is kept.
				if (!TextUtils.isEmpty(sel) && login != null && login.getAddresses() != null
						&& Integer.parseInt(sel) < login.getAddresses().size()) {
					communityName = ((Address) login.getAddresses().get(Integer.parseInt(sel))).getCommunityName();
				}
				intent.putExtra("communityName", communityName);
				intent.putExtra("job", user.getJob());
				intent.putExtra("duty", user.getDuty());
			}
			break;
		case R.id.minefragment_jf_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_Points);
			intent.setClass(activity, MineJFActivity.class);
			// Passes the points last read from the server, 0 if no reply has come yet.
			intent.putExtra("jfvalue", mJfvalue);
			break;
		case R.id.minefragment_jfgz_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_HowGain);
			intent.setClass(activity, JfgzActivity.class);
			break;
		case R.id.minefragment_share_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_MyShare);
			intent.setClass(activity, MyTopicActivity.class);
			break;
		case R.id.minefragment_collection_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_MyFav);
			intent.setClass(activity, CollectionTopicActivity.class);
			break;
		case R.id.minefragment_help_layout:
			// Help and suggestion both open LLHZActivity and differ only in the "flag" extra; help
			// sends no tracker event.
			intent.setClass(activity, LLHZActivity.class);
			intent.putExtra("flag", "mine");
			break;
		case R.id.minefragment_suggest_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_MySuggest);
			intent.setClass(activity, LLHZActivity.class);
			intent.putExtra("flag", "mine2");
			break;
		case R.id.minefragment_message_layout:
			activity.sendTrackerEvent(MTA.MTAEvent_MY_MsgList);
			intent.setClass(activity, MessageFragment.class);
			intent.putExtra("isOwner", mIsOwner);
			break;
		case R.id.minefragment_setting_layout:
			intent.setClass(activity, SettingActivity.class);
			// recFmMsg is sent only once the profile has arrived; before that the extra is absent.
			if (mProfile != null) {
				intent.putExtra("recFmMsg", mProfile.getRecFmMsg());
			}
			break;
		default:
			// Unknown ids return here, so no intent without a target is started.
			return;
		}
		// Started through the activity, not the fragment, so the result reaches
		// MainActivity.onActivityResult with code 1 unchanged and is forwarded to myResult.
		activity.startActivityForResult(intent, REQUEST_MINE);
	}
}
