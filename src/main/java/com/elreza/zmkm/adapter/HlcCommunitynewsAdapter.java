/*
 * Fills a list of community notices. Each row shows an image loaded through the ImageFetcher, a
 * title, a description, a time, a formatted read count and an optional coloured keyword tag.
 * Inflated rows are reused through a ViewHolder stored as the view's tag, so every bind must reset
 * each field. setImageFetcher must be called before the first getView, because getView uses the
 * fetcher with no check.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.HlcCommunitynews;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @项目名 ZMKM
 * @描述 社区广告适配器
 */
public class HlcCommunitynewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
	private ImageFetcher imageFetcher;

	public HlcCommunitynewsAdapter(Context context, List<HlcCommunitynews> communitynewsList) {
		mContext = context;
		mCommunityNewsList = communitynewsList;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public HlcCommunitynews getItem(int position) {
		return mCommunityNewsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_sqgg_item, null);
			holder.mainIv = (ImageView) convertView.findViewById(R.id.fragment_sqgg_item_img);
			holder.titleTv = (TextView) convertView.findViewById(R.id.fragment_sqgg_item_title_txt);
			holder.desTv = (TextView) convertView.findViewById(R.id.fragment_sqgg_item_des_txt);
			holder.typeTv = (TextView) convertView.findViewById(R.id.fragment_sqgg_item_type_txt);
			holder.timeTv = (TextView) convertView.findViewById(R.id.fragment_sqgg_item_time_txt);
			holder.readTv = (TextView) convertView.findViewById(R.id.fragment_sqgg_item_read_txt);

			// The holder is stored on the view here, so a later recycled convertView can skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image address is the stored "imageServer" preference joined directly to the notice's
		// attachment path, with no separator added.
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + mCommunityNewsList.get(position).getNotice_attach(), holder.mainIv, null, false, false);
		holder.titleTv.setText(mCommunityNewsList.get(position).getNotice_title());
		holder.desTv.setText(mCommunityNewsList.get(position).getNotice_desc());
		holder.timeTv.setText(mCommunityNewsList.get(position).getTime());
		// The read-count text comes from a format string resource, filled in with the notice's
		// reader number.
		String readnum = mContext.getResources().getString(R.string.sqggfragment_readnum);
		String readnum_txt = String.format(readnum, Integer.valueOf(mCommunityNewsList.get(position).getReader_num()));
		holder.readTv.setText(readnum_txt);
		// The tag's visibility is set in both branches, because a recycled row may still show the
		// previous notice's tag. Color.parseColor throws IllegalArgumentException if key_color is
		// not a recognised colour string.
		if (TextUtils.isEmpty(mCommunityNewsList.get(position).getKey_word())) {
			holder.typeTv.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(mCommunityNewsList.get(position).getKey_word())) {
			holder.typeTv.setVisibility(View.VISIBLE);
			holder.typeTv.setText(mCommunityNewsList.get(position).getKey_word());
			holder.typeTv.setBackgroundColor(Color.parseColor(mCommunityNewsList.get(position).getKey_color()));
		}
		return convertView;
	}

	public int getCount() {
		return mCommunityNewsList.size();
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without looking them up again.
	 */
	class ViewHolder {
		private ImageView mainIv; //广告配图
		private TextView titleTv; // 通知标题
		private TextView desTv; // 通知描述
		private TextView typeTv; // 标签
		private TextView timeTv; // 发布时间
		private TextView readTv; // 阅读量
	}
}
