/*
 * Shows incoming call entries. Each entry is a single string holding a number and a time joined by
 * '='. Every row gets the same 来电 label in one fixed colour. The list given to the constructor is
 * used as is, and rows reuse their views through a ViewHolder stored in the tag.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫日志的Adapter
 */
public class CalllogAdapter extends BaseAdapter {

	private List<String> dataList = new ArrayList<String>();
	private Context ctx;

	public CalllogAdapter(Context context, List<String> mList) {
		ctx = context;
		dataList = mList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.calllog_item, null);
			viewholder = new ViewHolder();
			viewholder.calllogtypeTxt = (TextView) convertView
					.findViewById(R.id.calllog_item_type);
			viewholder.calllognumberTxt = (TextView) convertView
					.findViewById(R.id.calllog_item_number);
			viewholder.calllogtimeTxt = (TextView) convertView
					.findViewById(R.id.calllog_item_time);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The label and colour are identical for every row, so the list only has to carry the
		// number and the time.
		viewholder.calllogtypeTxt.setText("来电");
		viewholder.calllogtypeTxt.setTextColor(ctx.getResources().getColor(
				R.color.backgroud_color));
		// 每项格式为 "号码=时间"
		String[] data = dataList.get(position).split("=");
		// Text before the first '=' becomes the number and the text after it the time, e.g.
		// "123=08:15" gives 123 and 08:15. Each entry must contain '=' for data[1] to exist, and
		// anything after a second '=' is dropped.
		viewholder.calllognumberTxt.setText(data[0]);
		viewholder.calllogtimeTxt.setText(data[1]);

		return convertView;
	}

	public class ViewHolder {
		TextView calllogtypeTxt;//来电
		TextView calllognumberTxt;//号码
		TextView calllogtimeTxt;//时间
	}

}
