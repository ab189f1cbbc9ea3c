/*
 * Lists Pay records as rows with a product name, a date label, a picture and a used badge, plus a
 * title image on the first row only. Names and dates pass through OtherHelper.unicodeToString
 * before display. Pictures load through the ImageFetcher given to setImageFetcher, which has to be
 * set before any row is bound.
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
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.utils.OtherHelper;

import java.util.LinkedList;

public class MyWifiListViewPageAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<Pay> collectList = new LinkedList<Pay>();
    private ImageFetcher imageFetcher;

    public MyWifiListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(LinkedList<Pay> collectList) {
        this.collectList = collectList;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    public int getCount() {
        return collectList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null for every position, so item data has to come from the list passed to
        // setData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mywifi_list_item, null);
            holder.topIv = (ImageView) convertView.findViewById(R.id.iv_top_title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_collection_item);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_collection_item_name);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_collection_item_date);
            holder.ysyIv = (ImageView) convertView.findViewById(R.id.iv_ysy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 shows the top title image; other rows hide it explicitly because a
        // recycled first-row view can come back at another position.
        if (position == 0) {
            holder.topIv.setVisibility(View.VISIBLE);
        } else {
            holder.topIv.setVisibility(View.GONE);
        }
        holder.nameTv.setText((OtherHelper.unicodeToString(collectList.get(position).getProductName())));
        // An isUsed value of 1 shows the used badge and passes true as the last loadImage
        // argument; any other value hides the badge and passes false.
        if (1 == collectList.get(position).getIsUsed()) {// 已使用
            holder.ysyIv.setVisibility(View.VISIBLE);
            imageFetcher.loadImage(collectList.get(position).getPic(), holder.iv, null, false, true);
        } else {
            holder.ysyIv.setVisibility(View.GONE);
            imageFetcher.loadImage(collectList.get(position).getPic(), holder.iv, null, false, false);
        }
        // Keeps only the part of the create date before the first space and appends a fixed
        // suffix, e.g. "X Y" gives "X" plus the suffix; a value with no space is kept whole, and a
        // null date would throw here.
        holder.dateTv.setText((OtherHelper.unicodeToString(collectList.get(position).getCreateDate().split(" ")[0]) + "开门礼"));
        return convertView;
    }

    class ViewHolder {
        public ImageView topIv;
        public ImageView iv;
        public TextView nameTv;
        public TextView dateTv;
        public ImageView ysyIv;
    }
}
