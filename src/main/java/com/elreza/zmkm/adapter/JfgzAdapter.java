/*
 * Lists points rules, one row per Jfgz entry, showing its info text and its score. setdata
 * replaces the list reference without notifying the view, so the caller must set the data before
 * display or call notifyDataSetChanged itself.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.Jfgz;

import java.util.ArrayList;

public class JfgzAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Jfgz> dataList =new ArrayList<Jfgz>();

	public JfgzAdapter(Context context) {
		ctx = context;
	}
	
	public void setdata(ArrayList<Jfgz> list){
		this.dataList = list;
	}
	
	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.jfgzlist_item, null);
			viewholder = new ViewHolder();
			viewholder.jfgznameTxt = (TextView) convertView.findViewById(R.id.jfgz_name);
			viewholder.jfgzvalueTxt = (TextView) convertView.findViewById(R.id.jfgz_value);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Both text fields are rewritten on every bind, so recycled rows never keep stale values.
		viewholder.jfgznameTxt.setText(dataList.get(position).getInfo());
		// A plus is always written before the score, so a score of "10" shows as "积分+10".
		viewholder.jfgzvalueTxt.setText("积分+"+dataList.get(position).getScore());
        return convertView;
	}
	
	public class ViewHolder {
		TextView jfgznameTxt,jfgzvalueTxt;
	}
}
