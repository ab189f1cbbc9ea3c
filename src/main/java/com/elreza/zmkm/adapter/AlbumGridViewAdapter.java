/*
 * Binds each ImageItem to a recycled grid cell, showing a downsampled thumbnail and a checked
 * state taken from selectedList.contains. A tap on the toggle reaches the OnItemClickListener with
 * the row's position, its new checked state and that row's choose button. The adapter never
 * changes selectedList itself: the listener must update it, and the grid redraws from it.
 * thumbnail is also used by FolderAdapter for folder covers.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.ImageItem;

import java.util.ArrayList;

/**
 * 相册图片网格的Adapter。已选图片（selectedList 中的）显示勾选标记；点击图片切换选中状态，
 * 由 OnItemClickListener 决定是否加入选择。
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	/**
	 * The shortest side, in pixels, that a thumbnail keeps.
	 */
	private static final int THUMB_SIZE = 200;

	private Context context;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedList;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	/**
	 * Both lists are held by reference, so changes the caller makes appear on the next getView.
	 */
	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_grid, parent, false);
			holder = new ViewHolder();
			holder.imageIv = (ImageView) convertView.findViewById(R.id.item_album_grid_image);
			holder.toggleBtn = (ToggleButton) convertView.findViewById(R.id.item_album_grid_toggle);
			holder.chooseBt = (Button) convertView.findViewById(R.id.item_album_grid_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		holder.imageIv.setImageBitmap(thumbnail(item));
		// Membership uses ImageItem.equals. A null selectedList means nothing is selected.
		boolean selected = selectedList != null && selectedList.contains(item);
		holder.toggleBtn.setChecked(selected);
		holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Rewritten on every bind because the cell is recycled for other positions.
		holder.toggleBtn.setTag(position);
		// A new listener is set on each bind so it refers to this row's choose button.
		holder.toggleBtn.setOnClickListener(new ToggleClickListener(holder.chooseBt));
		return convertView;
	}

	/** 缩略图：按 THUMB_SIZE 采样解码图片文件，拍照得到的图片直接用其 Bitmap */
	static Bitmap thumbnail(ImageItem item) {
		String path = item.getImagePath();
		// An item with no path is one that already carries a Bitmap.
		if (path == null) {
			return item.getBitmap();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the width and height, not the pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For a 1600×1200 picture, 1200/2=600 and 1200/4=300 both reach 200, while 1200/8=150 does
		// not. The sample therefore stops at 4 and the result is 400×300.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private class ToggleClickListener implements View.OnClickListener {
		private Button chooseBt;

		ToggleClickListener(Button chooseBt) {
			this.chooseBt = chooseBt;
		}

		@Override
		public void onClick(View view) {
			ToggleButton toggleButton = (ToggleButton) view;
			int position = (Integer) toggleButton.getTag();
			// ToggleButton has already flipped its state when onClick runs, so isChecked is the
			// new state. The position check skips rows that are beyond the current list.
			if (mOnItemClickListener != null && position < dataList.size()) {
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
			}
		}
	}

	private static class ViewHolder {
		ImageView imageIv;
		ToggleButton toggleBtn;
		Button chooseBt;
	}
}
