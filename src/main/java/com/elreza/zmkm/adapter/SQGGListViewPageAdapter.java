/*
 * Binds a list of GG records to list rows, each showing title, content, PM name, time, a head
 * image and an unread mark. Callers pass the list with setData and the image loader with
 * setImageFetcher, both before the list first draws. getView reuses recycled rows through a
 * ViewHolder kept in the view tag. It also wires the head image to open PersonInfoActivity for
 * that row's PM.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class SQGGListViewPageAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * setData replaces this reference with the caller's list, so getCount and getView read the
	 * caller's list directly.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	/**
	 * Must be set before the first getView, which calls loadImage on it for every row.
	 */
	private ImageFetcher imageFetcher;
	public SQGGListViewPageAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	public void setData(LinkedList<GG> projectList){
		this.projectList = projectList;
	}
	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it shifts when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Android passes a recycled row here when one exists; only a new row is inflated and has
		// its views looked up, and later calls read them back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sqgg_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
			holder.markIv = (ImageView) convertView.findViewById(R.id.iv_read);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		 holder.headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,PersonInfoActivity.class);
				context.startActivity(intent);
			}
		});
		 
		 holder.nameTv.setText(projectList.get(position).getTitle());
		 holder.nickTv.setText(projectList.get(position).getContent());
		 holder.pnameTv.setText(projectList.get(position).getPmName());
		 holder.ptimeTv.setText(projectList.get(position).getTime());
		 // The image URL is the stored "imageServer" prefix joined directly to the record's
		 // head-shot path, so the prefix must carry any separator the path lacks.
		 String url = SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot();
		 imageFetcher.loadImage(url, holder.headIv, null, true, false);
		 // Only 1 hides the mark and 0 shows it; any other value leaves whatever visibility the
		 // recycled row last had.
		 if(1 == projectList.get(position).getReaded()){
			holder.markIv.setVisibility(View.GONE);
		 }else if(projectList.get(position).getReaded() == 0){
			holder.markIv.setVisibility(View.VISIBLE);
		}
		// This listener replaces the one set above, and it is set again on each bind, so a
		// recycled row opens the PM of its current position.
		holder.headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonInfoActivity.class);
				intent.putExtra("flag", "pm");
				intent.putExtra("uuid", projectList.get(position).getPmUuid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Holds one row's child views, stored as the row's tag so that recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder{
		private TextView nameTv,nickTv,pnameTv,ptimeTv;
		private ImageView headIv,markIv;
	}
}
