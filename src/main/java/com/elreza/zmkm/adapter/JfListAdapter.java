/*
 * Lists points records, each showing its info text, creation date and a score change coloured by
 * sign. setdata swaps in the caller's list by reference and does not call notifyDataSetChanged.
 * The caller must therefore set the data before the list is shown, or notify afterwards.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.Jfdetail;

import java.util.ArrayList;

public class JfListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Jfdetail> dataList =new ArrayList<Jfdetail>();

	public JfListAdapter(Context context) {
		ctx = context;
	}
	
	/**
	 * Replaces the list reference only; the view is not refreshed until the caller notifies.
	 */
	public void setdata(ArrayList<Jfdetail> list){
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.jfmsg_item, null);
			viewholder = new ViewHolder();
			viewholder.jftypeTxt = (TextView) convertView.findViewById(R.id.jftype_name);
			viewholder.jfchangeTxt = (TextView) convertView.findViewById(R.id.jf_change);
			viewholder.timeTxt = (TextView) convertView.findViewById(R.id.jf_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.jftypeTxt.setText(dataList.get(position).getInfo());
		viewholder.timeTxt.setText(dataList.get(position).getCreateDate());
		// The score is a string, and its sign is read from a leading "-". For example, "-5" shows
		// orange as "积分-5", while "5" gets an explicit plus and shows as "积分+5". Both branches set
		// the colour, because recycled rows keep the previous colour.
		if(dataList.get(position).getScore().startsWith("-")){
			viewholder.jfchangeTxt.setTextColor(ctx.getResources().getColor(R.color.orange_color));
			viewholder.jfchangeTxt.setText("积分"+dataList.get(position).getScore());
		}else{
			viewholder.jfchangeTxt.setTextColor(ctx.getResources().getColor(R.color.backgroud_color));
			viewholder.jfchangeTxt.setText("积分+"+dataList.get(position).getScore());
		}
		
        return convertView;
	}
	public class ViewHolder {
		TextView jftypeTxt,jfchangeTxt,timeTxt;
	}
}
