/*
 * Binds each RoomPayment to a recycled item_wyjf row. The row shows the month, the amount
 * formatted through wyjf_amount, and a paid or unpaid label.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.RoomPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业缴费列表的Adapter：每行一个月份的物业费，显示月份、金额和缴费状态（0 未缴，1 已缴）。
 */
public class WyjfAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount is 0 before setData is called.
	 */
	private List<RoomPayment> dataList = new ArrayList<RoomPayment>();

	public WyjfAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<RoomPayment> list) {
		// Stored by reference; the caller's later edits show after notifyDataSetChanged.
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public RoomPayment getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wyjf, parent, false);
			holder = new ViewHolder();
			holder.monthTv = (TextView) convertView.findViewById(R.id.item_wyjf_month);
			holder.amountTv = (TextView) convertView.findViewById(R.id.item_wyjf_amount);
			holder.statusTv = (TextView) convertView.findViewById(R.id.item_wyjf_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomPayment payment = dataList.get(position);
		holder.monthTv.setText(payment.getMonth());
		// The amount is the format argument of the wyjf_amount string.
		holder.amountTv.setText(context.getString(R.string.wyjf_amount, payment.getAmount()));
		// Only status 1 shows wyjf_paid; 0 or any other value shows wyjf_unpaid.
		holder.statusTv.setText(payment.getStatus() == 1 ? R.string.wyjf_paid : R.string.wyjf_unpaid);
		return convertView;
	}

	private static class ViewHolder {
		TextView monthTv;
		TextView amountTv;
		TextView statusTv;
	}
}
