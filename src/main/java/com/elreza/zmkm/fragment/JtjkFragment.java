/*
 * Shows a header with a back button and the title "视频监控", above a WebView that loads one fixed
 * monitoring address. onCreateView only inflates the layout; onActivityCreated finds the header
 * views and the WebView in it and starts the load. Back sends the bottom-bar broadcast and then
 * pops the top entry of the activity's support fragment back stack.
 */
package com.elreza.zmkm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;

public class JtjkFragment extends Fragment implements View.OnClickListener {
	private ImageView mBackImg;
	private TextView mTitleTv;
	private RelativeLayout mHeadRl;
	private View mMainView;
	private WebView mwebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mMainView = inflater.inflate(R.layout.fragment_jtjk, container, false);
		
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

		// The back button and the title are looked up inside the header, not in the whole fragment
		// view.
		mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left00);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setImageResource(R.drawable.fh);
		mBackImg.setOnClickListener(this);

		mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
		mTitleTv.setText("视频监控");
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(getResources().getColor(R.color.gray1));
		
		mwebView = (WebView) mMainView.findViewById(R.id.jtjk_webview);
		// No WebView settings or WebViewClient are set here, so the platform defaults apply,
		// including JavaScript being off.
		mwebView.loadUrl("http://video.example:10004/monitor/");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.iv_left00:
			// The broadcast goes out before the pop, while getActivity() still returns the host
			// activity.
			getActivity().sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			// Removes this screen only if it was added to the back stack; otherwise the pop leaves
			// it in place.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
}
