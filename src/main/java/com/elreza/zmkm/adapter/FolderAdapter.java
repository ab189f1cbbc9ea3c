/*
 * Lists photo folders straight from the static AlbumListActivity.contentList, read again on every
 * call. The adapter keeps no copy and shows whatever that list holds when the view next asks. Each
 * row shows a thumbnail of the folder's first image from AlbumGridViewAdapter.thumbnail, the
 * folder name and the number of images.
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
import com.elreza.zmkm.activity.AlbumListActivity;
import com.elreza.zmkm.model.ImageBucket;

/**
 * 相册文件夹列表的Adapter，数据为 AlbumListActivity.contentList：封面（第一张图）、文件夹名和图片数。
 */
public class FolderAdapter extends BaseAdapter {
	private Context context;

	public FolderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return AlbumListActivity.contentList == null ? 0 : AlbumListActivity.contentList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return AlbumListActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
			holder = new ViewHolder();
			holder.coverIv = (ImageView) convertView.findViewById(R.id.item_folder_cover);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_folder_name);
			holder.countTv = (TextView) convertView.findViewById(R.id.item_folder_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = getItem(position);
		// A null imageList counts as 0 images, so the row shows no cover and folder_count is
		// formatted with 0.
		int count = bucket.imageList == null ? 0 : bucket.imageList.size();
		holder.coverIv.setImageBitmap(count > 0 ? AlbumGridViewAdapter.thumbnail(bucket.imageList.get(0)) : null);
		holder.nameTv.setText(bucket.bucketName);
		// The count is the format argument of the folder_count string.
		holder.countTv.setText(context.getString(R.string.folder_count, count));
		return convertView;
	}

	private static class ViewHolder {
		ImageView coverIv;
		TextView nameTv;
		TextView countTv;
	}
}
