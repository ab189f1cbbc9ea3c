/*
 * Shows the Pay items held by the application object as ViewPager pages, opening on the index
 * given by the "currentSel" extra. onCreate builds an image cache and gives its fetcher to the
 * adapter before initialView sets up the pager and initialData loads the items. The cache is
 * flushed on each pause and closed in onDestroy.
 */
package com.elreza.zmkm.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.OrderFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.utils.MTA;

import java.util.LinkedList;

public class OrderInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageFetcher imageFetcher;
	private ViewPager mViewPager;
	/**
	 * Built at field initialisation with the label "activities" and the support fragment manager,
	 * before onCreate runs.
	 */
	private OrderFragmentAdapter mAdapter = new OrderFragmentAdapter(this,"activities",
			getSupportFragmentManager());
	private LinkedList<Pay> adList = new LinkedList<Pay>();
	private ZMKMApplication wifiApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		// 创建缓存
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(OrderInfoActivity.this,
				"thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // 设置为获取内存的25%
		imageFetcher = new ImageFetcher(OrderInfoActivity.this,0);
		imageFetcher.addImageCache(null, cacheParams);
		mAdapter.setImageFetcher(imageFetcher);
		initialView();
		initialData();
		
		sendTrackerEvent(MTA.MTAEvent_GIFT_OrderDetail);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			imageFetcher.flushCache();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}
	/**
	 * 初始化view
	 */
	public void initialView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The "giftType" extra is set as the adapter's flag before the adapter is attached to the
		// pager.
		mAdapter.setFlag(getIntent().getStringExtra("giftType"));
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
	
	private void initialData(){
		wifiApplication = (ZMKMApplication)getApplicationContext();
		// Takes the application's payList field, so the pages show whatever that list holds when
		// this screen opens.
		adList=wifiApplication.payList;
		mAdapter.setData(adList);
		mAdapter.notifyDataSetChanged();
		// Called after setData so the target page exists. "currentSel" must be a decimal integer
		// string; if it is null or not numeric, parseInt throws NumberFormatException.
		mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentSel")));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
