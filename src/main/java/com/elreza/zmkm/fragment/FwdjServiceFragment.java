/*
 * Shows one service's name, weekdays, hours, description and head image, with two actions: phoning
 * the service and opening its shop screen. The ServiceDetail goes into the arguments in the
 * constructor. onCreate reads it back and builds a private fetcher. onCreateView binds the views.
 * onActivityCreated reads the community id that the call action reports. Tapping call first
 * reports the dial through DataUtils.sendDialService and then starts the call itself.
 */
package com.elreza.zmkm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.ShopDetailFragmentActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.ServiceDetail;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

/**
 * 附近商家服务Fragment
 */
public class FwdjServiceFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by the constructor, which also keeps it in the arguments, and read back from them in
	 * onCreate, so a recreated fragment has it too. onCreateView reads every field from it.
	 */
	private ServiceDetail mService;
	private ImageView headImg;
	private TextView desTv, sNameTv, dayTv, timeTv;
	private ImageView inshopImg, callImg;
	private ZMKMApplication zMKMApplication;
	private ImageFetcher imageFetcher;
	/**
	 * Empty until onActivityCreated reads it; it is sent along with the service id when a dial is
	 * reported.
	 */
	private String mCommuid = "";
	/**
	 * Plain Handler with no handleMessage override, handed to sendDialService; it is bound to the
	 * thread that creates the fragment.
	 */
	private Handler handlerForDial = new Handler();

	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; mService
	 * then comes only from the arguments.
	 */
	public FwdjServiceFragment() {
	}

	public FwdjServiceFragment(ServiceDetail sevicedetail) {
		this.mService = sevicedetail;
		Bundle args = new Bundle();
		args.putSerializable("service", sevicedetail);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		// The key is "communityUuid" followed by the stored selection, so a "sel" of "2" reads
		// "communityUuid2".
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments that hold "service", which the one-argument constructor supplies;
		// mService must not be null, because onCreateView and onClick read it.
		mService = (ServiceDetail) getArguments().getSerializable("service");
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs"); // 缓存
		// This fetcher's memory cache share is set to 0.25, in contrast to FullImageFragment,
		// which keeps the default.
		cacheParams.setMemCacheSizePercent(0.25f);

		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fwdjservice, container, false);

		headImg = (ImageView) view.findViewById(R.id.fwdjservice_shophead);
		desTv = (TextView) view.findViewById(R.id.tv_desc);
		sNameTv = (TextView) view.findViewById(R.id.tv_name);
		dayTv = (TextView) view.findViewById(R.id.tv_week);
		timeTv = (TextView) view.findViewById(R.id.tv_time);

		inshopImg = (ImageView) view.findViewById(R.id.fwdjservice_inshopimg);
		callImg = (ImageView) view.findViewById(R.id.fwdjservice_callimg);

		callImg.setOnClickListener(this);
		inshopImg.setOnClickListener(this);

		sNameTv.setText(mService.getServerUserName());
		dayTv.setText(mService.getServerWeek());
		timeTv.setText(mService.getServerTime());
		desTv.setText(mService.getServiceContent());

		// The placeholder is set before loadImage so it shows while the head image is fetched.
		imageFetcher.setLoadingImage(R.drawable.fwdj_shop_head);
		// The head image URL is the fixed server prefix from Constants followed by the service's
		// face path.
		imageFetcher.loadImage(Constants.HTTP_URL_SERVER_HEADER + mService.getUserFace(), headImg, null, true, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fwdjservice_callimg: {
			String phone = SharedPreferencesUtils.getSharedPreferences("phone", getActivity());
			// The dial is reported before the call starts; ACTION_CALL calls without showing the
			// dialer and needs the CALL_PHONE permission.
			DataUtils.sendDialService(getActivity(), phone, mCommuid, mService.getId(), handlerForDial);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mService.getPhone())); // 直接拨打
			startActivity(intent);
		}
			break;
		case R.id.fwdjservice_inshopimg: {
			// Empties the application-wide shop list so the shop screen does not start with
			// entries from an earlier shop.
			zMKMApplication.adIdshopList.clear();
			Intent intent = new Intent(getActivity(), ShopDetailFragmentActivity.class);
			intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
			intent.putExtra("service_name", mService.getServerUserName());
			intent.putExtra("userId", mService.getServerUserId());
			// wifiId is passed both as an extra and on the application object, so either can be
			// read on the next screen.
			zMKMApplication.wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
