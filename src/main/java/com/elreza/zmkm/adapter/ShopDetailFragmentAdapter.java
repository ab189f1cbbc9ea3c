/*
 * Builds one ShopDetailFragment per Portal for a ViewPager, passing each page the portal, its
 * index, the type and the flags set on this adapter. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged drops every page and rebuilds it. This is what lets new data
 * or flag values reach pages that are already shown.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.fragment.ShopDetailFragment;
import com.elreza.zmkm.model.Portal;

import java.util.LinkedList;

public class ShopDetailFragmentAdapter extends FragmentStatePagerAdapter {
	private LinkedList<Portal> portalList = new LinkedList<Portal>(); 
	
	private Context context;
	private String type;
	
	private boolean isLocal = false;
	private boolean isJindian = false;
	private boolean isHidden = false;
	private boolean isFromHJF = false;

	public ShopDetailFragmentAdapter(Context context,String type,FragmentManager fm) {
		super(fm);
		this.context = context;
		this.type = type;
	}

	@Override
	public ShopDetailFragment getItem(int position) {
		// A new fragment is built each time the pager needs this page, and it takes the flag and
		// fetcher values current at that moment.
		return new ShopDetailFragment(portalList.get(position),position,type,context,isLocal,imageFetcher,isJindian,isHidden,isFromHJF);
	}
	/**
	 * Passed into each fragment when that fragment is built, so it must be set before the first
	 * page is created.
	 */
	private ImageFetcher imageFetcher;
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the pager rebuild it on each data-set change instead
        // of keeping a stale fragment.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

	@Override
	public int getCount() {
		// A null list gives zero pages rather than an exception.
		return portalList!=null?portalList.size():0;
	}
	public void setData(LinkedList<Portal> portalList){
		this.portalList = portalList;
	}

	/** The portals the pager shows, one page each. */
	public LinkedList<Portal> getData(){
		return portalList;
	}
	
	/**
	 * These setters change only pages built later; call notifyDataSetChanged so that existing
	 * pages pick up the change.
	 */
	public void setIsLocal(boolean isLocal){
		this.isLocal = isLocal;
	}
	public void setIsJindian(boolean isJindian){
		this.isJindian = isJindian;
	}
	public void setIsHidden(boolean isHidden){
		this.isHidden = isHidden;
	}
	
	public void setIsFromHJF(boolean isFromHJF){
		this.isFromHJF = isFromHJF;
	}
}
