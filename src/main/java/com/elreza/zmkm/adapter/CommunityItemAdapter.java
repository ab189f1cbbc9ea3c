/*
 * Shows one name per row from a list of CommunityItem. It inflates item_community only when no
 * recycled view is given and looks up the text view on each bind.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.CommunityItem;

import java.util.ArrayList;

/**
 * 社区分区、楼栋、单元、门牌列表的Adapter。列表按引用保存，由调用方刷新。
 */
public class CommunityItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount works before setData is called.
	 */
	private ArrayList<CommunityItem> dataList = new ArrayList<CommunityItem>();

	public CommunityItemAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<CommunityItem> list) {
		// The caller's list is shared, not copied, so the caller's edits show after
		// notifyDataSetChanged.
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CommunityItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_community_name)).setText(dataList.get(position).getName());
		return convertView;
	}
}
