/*
 * Shows each Identity's name in an item_identity row. It reuses a recycled row when one is given
 * and holds the list from setData by reference.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.Identity;

import java.util.LinkedList;

/**
 * 身份选择列表的Adapter，每行显示身份名称。
 */
public class IdentitySelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount is 0 before setData is called.
	 */
	private LinkedList<Identity> idList = new LinkedList<Identity>();

	public IdentitySelectAdapter(Context context) {
		this.context = context;
	}

	public void setData(LinkedList<Identity> list) {
		this.idList = list;
	}

	@Override
	public int getCount() {
		return idList.size();
	}

	@Override
	public Identity getItem(int position) {
		// LinkedList.get walks the nodes from the nearer end, so each row lookup takes time that
		// grows with the list length.
		return idList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_identity, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_identity_name)).setText(idList.get(position).getName());
		return convertView;
	}
}
