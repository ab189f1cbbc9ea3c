/*
 * Pages one WidgetQrlockFragment per WidgetModel in the list given to the constructor. When that
 * list is null or empty, getCount and getItem both fall back to a single page built from a blank
 * WidgetModel.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.fragment.WidgetQrlockFragment;
import com.elreza.zmkm.model.WidgetModel;

import java.util.ArrayList;

public class WidgetQrlockFragmentAdapter extends FragmentPagerAdapter {

	ZMKMApplication mApplication;

	private Context mContext;
	private ArrayList<WidgetModel> qrcodeList = new ArrayList<WidgetModel>();
	
	public WidgetQrlockFragmentAdapter(FragmentManager fm,Context context,ArrayList<WidgetModel>list) {

		super(fm);
		mContext = context;
		qrcodeList = list;
	}

	@Override
	public WidgetQrlockFragment getItem(int paramInt) {
		mApplication = (ZMKMApplication) mContext.getApplicationContext();	
		// A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
		// holds no fragment for that position.
		return qrcodeList==null?new WidgetQrlockFragment(new WidgetModel()):
			qrcodeList.size()==0?new WidgetQrlockFragment(new WidgetModel()):new WidgetQrlockFragment(qrcodeList.get(paramInt));
	}

	@Override
	public int getCount() {
		mApplication = (ZMKMApplication) mContext.getApplicationContext();
		// Returning 1 for a null or empty list matches getItem's blank-model page, so position 0
		// never indexes an empty list.
		return qrcodeList==null?1:qrcodeList.size()==0?1:qrcodeList.size();
	}
}
