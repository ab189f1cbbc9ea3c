/*
 * Fills a grid of life items, each cell showing an icon, a name and an optional new-message
 * marker. setData replaces the list and notifies at once. setHideItem marks one position whose
 * cell is drawn invisible but keeps its slot in the grid. Because cells are recycled, getView sets
 * every visibility and text on every bind instead of relying on the inflated defaults.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.LifeItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @项目名 ZMKM
 * @描述 生活网格item适配器
 */
public class LifeAdapter extends BaseAdapter {
    private Context mContext;
    private List<LifeItemModel> mDataList = new ArrayList<LifeItemModel>();

    /**
     * AdapterView.INVALID_POSITION (-1) matches no position, so by default no cell is hidden.
     */
    private int mHidePosition = AdapterView.INVALID_POSITION;

    public LifeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<LifeItemModel> datalist) {
        mDataList = datalist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.life_gridview_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.notice = (ImageView) convertView.findViewById(R.id.iv_notice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the grid slot occupied. Both branches run on every
        // bind, because a recycled view may have been the hidden one.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        // A drawable id of 0 means the item has no icon. A placeholder background is still set,
        // but the view is made INVISIBLE, so the cell keeps its size without showing an icon.
        if (0 != mDataList.get(position).getLifeitemdrawableId()) {
            holder.photo.setBackgroundResource(mDataList.get(position).getLifeitemdrawableId());
            holder.photo.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setBackgroundResource(R.drawable.lifefragment_fwdj_item_icon);
            holder.photo.setVisibility(View.INVISIBLE);
        }

        // A null or empty name becomes an empty string, so a recycled cell never shows the
        // previous item's name.
        if (!TextUtils.isEmpty(mDataList.get(position).getLifeitemnameStr())) {
            holder.name.setText(mDataList.get(position).getLifeitemnameStr());
        } else {
            holder.name.setText("");
        }

        // With no extra, the marker is GONE, taking no space in the cell.
        if (mDataList.get(position).isLifeitemhasExtra()) {
            holder.notice.setVisibility(View.VISIBLE);
        } else {
            holder.notice.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * @描述 隐藏该item
     */
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * Caches a cell's child views for reuse by recycled cells.
     */
    class ViewHolder {
        private ImageView photo; // item图片
        private TextView name; // item类别
        private ImageView notice; // 是否有新消息
    }
}
