/*
 * Pages through a list of photo path strings and builds one FullImageFragment per path. Each
 * fragment also gets the shared ImageFetcher and Activity held by this adapter. Call setData,
 * setImageFetcher and setActivity before the pager asks for pages, because getItem passes on
 * whatever the fields hold at that moment.
 */
package com.elreza.zmkm.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.fragment.FullImageFragment;

import java.util.ArrayList;

public class FullImageFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<String> photoList = new ArrayList<String>();
	private ImageFetcher imageFetcher;
	private Activity activity;

	public FullImageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(ArrayList<String> array) {
		photoList = array;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// The index is wrapped with modulo the list size, so with 5 photos position 7 maps to
		// index 2. An empty list gives getCount 0, so the pager requests no items.
		return FullImageFragment.newInstance(photoList.get(position % photoList.size()), imageFetcher, activity);
	}

	@Override
	public int getCount() {
		return photoList.size();
	}


    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the photo path string itself, chosen with the same modulo wrap as
        // getItem.
        return photoList.get(position % photoList.size());
    }

}
