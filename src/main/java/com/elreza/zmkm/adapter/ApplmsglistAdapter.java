/*
 * Binds application messages to list rows. Each row shows the sender name, the time and a
 * formatted community name, plus a mark image when readStatus is 0. Depending on status, a row
 * shows either a button that opens MeminfodetailActivity or one of two fixed status texts. Data
 * comes in through setdata, and rows reuse their child views through a ViewHolder kept in the view
 * tag.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.MeminfodetailActivity;
import com.elreza.zmkm.model.ApplymsgInfo;

import java.util.ArrayList;

/**
 * 申请消息的Adapter
 */
public class ApplmsglistAdapter extends BaseAdapter {

	private ArrayList<ApplymsgInfo> dataList = new ArrayList<ApplymsgInfo>();
	private Context ctx;

	public ApplmsglistAdapter(Context context) {
		ctx = context;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
	 * notify the list view for the rows to redraw.
	 */
	public void setdata(ArrayList<ApplymsgInfo> list) {
		dataList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Child views are inflated and looked up only for a new row. A recycled row gets its
		// ViewHolder back from the tag, so every field that differs between rows has to be set
		// again on each bind below.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.applymsglist_item, null);
			viewholder = new ViewHolder();
			viewholder.nameTxt = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.timeTxt = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewholder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.applymsg_readstatus_layout);
			viewholder.communitynameTxt = (TextView) convertView
					.findViewById(R.id.tv_communityname);
			viewholder.markImg = (ImageView) convertView
					.findViewById(R.id.iv_marked);

			// The button and the status text are looked up inside the status layout, not in the
			// whole row.
			viewholder.statusBtn = (Button) viewholder.statusLayout
					.findViewById(R.id.btn_status);
			viewholder.statusTxt = (TextView) viewholder.statusLayout
					.findViewById(R.id.tv_status);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.nameTxt.setText(dataList.get(position).getSourceName());
		viewholder.timeTxt.setText(dataList.get(position).getTime());

		String cName = dataList.get(position).getCommunitiesName();
		// The string resource serves as a format pattern whose placeholder is filled with the
		// community name.
		String format = ctx.getString(R.string.communityname);
		viewholder.communitynameTxt.setText(String.format(format, cName));

		// Read status 0 shows the mark; any other value hides it, which also clears a mark left
		// over from a recycled row.
		if (dataList.get(position).getReadStatus() == 0) {

			viewholder.markImg.setVisibility(View.VISIBLE);

		} else {

			viewholder.markImg.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so the click captures this row's position rather
		// than the position of the row that last used the view.
		if (dataList.get(position).getStatus() == 0) {
			viewholder.statusBtn.setVisibility(View.VISIBLE);
			viewholder.statusBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the row's status, sender uuid, message uuid and list position to the
					// next screen, with the type extra set to "apply".
					Intent it = new Intent(ctx, MeminfodetailActivity.class);
					it.putExtra("type", "apply");
					it.putExtra("status",
							dataList.get(position).getStatus());

					it.putExtra("uuid", dataList.get(position).getSourceUuid());
					it.putExtra("msguuid", dataList.get(position).getUuid());
					it.putExtra("pos", position);
					ctx.startActivity(it);
				}
			});

			viewholder.statusTxt.setVisibility(View.GONE);

		} else if (dataList.get(position).getStatus() == 1) {

			viewholder.statusBtn.setVisibility(View.GONE);
			viewholder.statusTxt.setVisibility(View.VISIBLE);
			viewholder.statusTxt.setText("已同意");

		} else if (dataList.get(position).getStatus() == 2) {

			viewholder.statusBtn.setVisibility(View.GONE);
			viewholder.statusTxt.setVisibility(View.VISIBLE);
			viewholder.statusTxt.setText("已拒绝");

		}

		return convertView;
	}

	public class ViewHolder {
		TextView nameTxt;
		TextView timeTxt;
		RelativeLayout statusLayout;
		Button statusBtn;
		TextView statusTxt;
		TextView communitynameTxt;
		ImageView markImg;
	}

}
