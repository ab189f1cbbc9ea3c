/*
 * Binds each MemberInfo to a recycled item_member row. The head shot is requested from the
 * ImageFetcher using the image server value stored in preferences plus the member's headShot path.
 * The name and the identity name go to the row's text views.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.MemberInfo;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 家庭成员列表的Adapter：头像、姓名、身份。列表按引用保存，由调用方刷新；
 * setImageFetcher 须在第一行显示前调用。
 */
public class MeminfoListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list; getCount reads its size on every call.
	 */
	private ArrayList<MemberInfo> memList;
	private ImageFetcher imageFetcher;

	public MeminfoListAdapter(Context context, ArrayList<MemberInfo> list) {
		this.context = context;
		this.memList = list;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return memList.size();
	}

	@Override
	public MemberInfo getItem(int position) {
		return memList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView.findViewById(R.id.item_member_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_member_name);
			holder.identityTv = (TextView) convertView.findViewById(R.id.item_member_identity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo member = memList.get(position);
		// The server value is read from preferences on every bind and joined to headShot with no
		// separator, so the two strings must already join correctly.
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
				+ member.getHeadShot(), holder.headIv, null, true, false);
		holder.nameTv.setText(member.getName());
		holder.identityTv.setText(member.getFamily_members_identity_Name());
		return convertView;
	}

	private static class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView identityTv;
	}
}
