/*
 * Renders a directory of services grouped under letter headers, built from two parallel arrays:
 * userList decides each row's kind, and csList supplies the service at the same index.
 * Single-character entries become header rows. Other rows show the service name and content, plus
 * an image that places a call to the service's phone and then reports the dial through DataUtils
 * using values read from shared preferences. setData must run before the list is shown.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.ServiceType;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class FWDJListViewPageAdapter extends BaseAdapter {
	private Context context;
	private ImageFetcher imageFetcher;
	private String[] userList;
	private ServiceType[] csList;
	/**
	 * Uses the no-argument constructor, so it binds to the Looper of the thread that builds the
	 * adapter; each dial report receives it.
	 */
	private Handler handlerForDial = new Handler();

	public FWDJListViewPageAdapter(Context context) {
		this.context = context;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Both arrays are kept as given without notifying the list. csList must have an entry at every
	 * index where userList holds more than one character.
	 */
	public void setData(String[] userList, ServiceType[] csList) {
		this.userList = userList;
		this.csList = csList;
	}

	@Override
	public int getCount() {
		// Before setData is called, the list is simply empty.
		return userList != null ? userList.length : 0;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fwdj_list_item, null);
			holder.zimuTv = (TextView) convertView
					.findViewById(R.id.tv_city_item_zimu);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			holder.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_city_item);
			holder.head4Iv = (ImageView) convertView
					.findViewById(R.id.iv_head4);
			holder.name2Tv = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.line0Iv = (ImageView) convertView.findViewById(R.id.iv_0);
			holder.line1Iv = (ImageView) convertView.findViewById(R.id.iv_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 单个字符的项是字母分组标题
		if (1 == userList[position].length()) {
			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.line0Iv.setVisibility(View.VISIBLE);
			holder.line1Iv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);

		} else {
			holder.zimuTv.setVisibility(View.GONE);
			holder.line0Iv.setVisibility(View.GONE);
			holder.line1Iv.setVisibility(View.GONE);
			holder.nameTv.setText(csList[position].getServiceName());
			holder.itemRl.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind so the click dials the service of the row
			// currently shown.
			holder.head4Iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseFragmentActivity) context)
							.sendTrackerEvent(MTA.MTAEvent_SERVER_ListTel);// 拨号类别事件
					// ACTION_CALL starts the call directly instead of opening the dialer, and it
					// needs the CALL_PHONE permission. context must also be a BaseFragmentActivity
					// for the tracker call just above.
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ csList[position].getPhone()));
					context.startActivity(intent);

					String phone = SharedPreferencesUtils
							.getSharedPreferences("phone", context);
					// The community uuid is stored under "communityUuid" followed by the sel
					// value, e.g. sel "2" reads communityUuid2.
					String sel = SharedPreferencesUtils.getSharedPreferences(
							"sel", context);
					String commuid = SharedPreferencesUtils
							.getSharedPreferences("communityUuid" + sel,
									context);
					// The report is sent as soon as startActivity returns, with no check on
					// whether the call went through.
					DataUtils.sendDialService(context,phone,
							commuid, csList[position].getId(),
							handlerForDial);

				}
			});
			holder.name2Tv.setText(csList[position].getServiceContent());

		}

		return convertView;
	}

	class ViewHolder {
		private TextView zimuTv, nameTv, jobTv;
		private ImageView headIv, selIv, markIv, head4Iv;
		private RelativeLayout itemRl;
		private TextView name2Tv;
		private ImageView line0Iv, line1Iv;

	}
}
