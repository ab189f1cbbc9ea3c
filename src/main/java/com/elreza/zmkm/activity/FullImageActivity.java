/*
 * Shows a list of image paths from the launching intent as swipeable pages, with a circle
 * indicator below them. onCreate builds an image fetcher with a memory cache and removes repeated
 * paths. It hands both to the page adapter, then moves the pager and the indicator to the
 * requested start page. onPause flushes the fetcher's cache and onDestroy closes it.
 */
package com.elreza.zmkm.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.FullImageFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.CirclePageIndicator;
import com.elreza.zmkm.utils.PageIndicator;

import java.util.ArrayList;

public class FullImageActivity extends BaseFragmentActivity{
	private FullImageFragmentAdapter fullImageFragmentAdapter;
	private ViewPager viewPager;
	private PageIndicator pageIndicator;
	private ImageFetcher imageFetcher;
	private ZMKMApplication zMKMApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_circles);
        
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(FullImageActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		imageFetcher = new ImageFetcher(FullImageActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		zMKMApplication = (ZMKMApplication)getApplication();
		// Resets the isFull flag on the shared application object each time this screen is
		// created.
		zMKMApplication.isFull = false;
		
		ArrayList<String> piclist = getIntent().getStringArrayListExtra("photoList");
        fullImageFragmentAdapter = new FullImageFragmentAdapter(getSupportFragmentManager());
        // The adapter gets the de-duplicated list, so page positions count only the first
        // occurrence of each path.
        fullImageFragmentAdapter.setData(initData(piclist));
        fullImageFragmentAdapter.setImageFetcher(imageFetcher);
        fullImageFragmentAdapter.setActivity(FullImageActivity.this);
        
        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(fullImageFragmentAdapter);
        viewPager.setPageMargin(10);
        // "currentPos" is read as a string extra, so Integer.parseInt throws if it is absent or
        // not a number. It indexes the de-duplicated list, so with repeats in the caller's list
        // the page shown can differ from the one meant.
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentPos")));
        
        pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // Set to the same position as the pager so the highlighted dot matches the page shown.
        pageIndicator.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentPos")));
        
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
	 * Keeps the first occurrence of each string in its original order, e.g. [a, b, a, c] gives [a,
	 * b, c]. A null list throws in the loop.
	 */
	private ArrayList<String> initData(ArrayList<String> list){
    	ArrayList<String> newList = new ArrayList<String>();
    	for(String img : list){
    		if(!newList.contains(img)){
    			newList.add(img);
    		}
    	}
    	
		return newList;
    	
    }
}
