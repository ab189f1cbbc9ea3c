package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.LLHZActivity;

/**
 * Page of a life tile that MainActivity has no fragment class for (positions 2, 4, 6, 8, 10, 11).
 * 2, 10 and 11 host WygjFragment, JtjkFragment and SspFragment as a child, which bring their own
 * header. 6 opens LLHZActivity each time the page is shown. 4 and 8 have no part yet and show only
 * the header with the tile's name.
 */
@SuppressLint("ValidFragment")
public class BlankFragment extends Fragment implements View.OnClickListener {

	private int mType;
	private View mMainView;

	public BlankFragment() {
	}

	public BlankFragment(int type) {
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mType = getArguments().getInt("type");
		mMainView = inflater.inflate(R.layout.fragment_blank, container, false);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RelativeLayout headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		Fragment child = null;
		switch (mType) {
		case 2:
			child = new WygjFragment();
			break;
		case 10:
			child = new JtjkFragment();
			break;
		case 11:
			child = new SspFragment();
			break;
		}
		if (child != null) {
			// The child's views are added under this page's view, which is already in the
			// activity's hierarchy, so its getActivity().findViewById lookups find them.
			headRl.setVisibility(View.GONE);
			// A recreated page gets its child back from the child fragment manager.
			if (savedInstanceState == null) {
				getChildFragmentManager().beginTransaction().add(R.id.fragment_blank_content, child).commit();
			}
			return;
		}
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		ImageView backImg = (ImageView) headRl.findViewById(R.id.iv_left00);
		backImg.setVisibility(View.VISIBLE);
		backImg.setImageResource(R.drawable.fh);
		backImg.setOnClickListener(this);

		TextView titleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		titleTv.setText(mType == 4 ? "送货上门" : mType == 6 ? "邻里互助" : mType == 8 ? "家庭宜居" : "");
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setTextColor(getResources().getColor(R.color.gray1));

		if (mType == 6) {
			mMainView.findViewById(R.id.fragment_blank_content).setOnClickListener(this);
			if (!isHidden()) {
				startLlhz();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && mType == 6 && mMainView != null) {
			startLlhz();
		}
	}

	private void startLlhz() {
		startActivity(new Intent(getActivity(), LLHZActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_blank_content:
			startLlhz();
			break;
		case R.id.iv_left00:
			// 显示底部边栏
			getActivity().sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
}
