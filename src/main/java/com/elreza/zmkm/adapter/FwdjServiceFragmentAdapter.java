/*
 * Gives a pager one FwdjServiceFragment per ServiceDetail in the list passed to the constructor.
 * The list is kept by reference, so later changes the caller makes to it show up in getCount and
 * getItem.
 */
package com.elreza.zmkm.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elreza.zmkm.fragment.FwdjServiceFragment;
import com.elreza.zmkm.model.ServiceDetail;

import java.util.LinkedList;

public class FwdjServiceFragmentAdapter extends FragmentPagerAdapter {

	private LinkedList<ServiceDetail> serviceList = new LinkedList<ServiceDetail>();
	
	public FwdjServiceFragmentAdapter(FragmentManager fm,LinkedList<ServiceDetail> list) {
		super(fm);

		this.serviceList = list;
	}

	@Override
	public FwdjServiceFragment getItem(int position) {
		// A new fragment is built for the entry at this position on every call.
		return new FwdjServiceFragment(serviceList.get(position));
	}
	
	@Override
	public int getCount() {
		return serviceList.size();
	}

}
