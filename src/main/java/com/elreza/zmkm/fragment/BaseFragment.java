package com.elreza.zmkm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.elreza.zmkm.utils.Constants;

/**
 * Base of the tile fragments that MainActivity shows either in its centre slot (bottom bar
 * visible) or full screen (bottom bar hidden). Full screen shows the fragment's back image; the
 * subclass lays out its list for the current mode in initListViewAccordBottomHeight().
 */
public abstract class BaseFragment extends Fragment {

	private static final String ACTION_BAR_HIDDEN = "com.elreza.zmkm.mainactivity.bottombarhidden";
	private static final String ACTION_BAR_SHOW = "com.elreza.zmkm.mainactivity.bottombarshow";

	private ImageView mBackImageView;

	private final BroadcastReceiver mBottomBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Constants.IsFullScreen = ACTION_BAR_HIDDEN.equals(intent.getAction());
			if (getView() != null) {
				applyScreenMode();
			}
		}
	};

	/** The header's back image: shown only while the fragment is full screen. */
	public void setBackImageView(ImageView imageView) {
		mBackImageView = imageView;
		mBackImageView.setVisibility(Constants.IsFullScreen ? View.VISIBLE : View.GONE);
	}

	/** Fits the fragment's list to the screen mode in Constants.IsFullScreen (dp_50 kept free for the bottom bar when it shows). */
	public abstract void initListViewAccordBottomHeight();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ACTION_BAR_HIDDEN);
		filter.addAction(ACTION_BAR_SHOW);
		getActivity().registerReceiver(mBottomBarReceiver, filter, Constants.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBottomBarReceiver);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getView() != null) {
			applyScreenMode();
		}
	}

	private void applyScreenMode() {
		if (mBackImageView != null) {
			mBackImageView.setVisibility(Constants.IsFullScreen ? View.VISIBLE : View.GONE);
		}
		initListViewAccordBottomHeight();
	}
}
