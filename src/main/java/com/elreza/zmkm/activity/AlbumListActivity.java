/*
 * Lists the image folders found by AlbumHelper. On a tap, it hands the chosen folder's images to
 * AlbumGridActivity through that class's static dataList and the folder name through an intent
 * extra, then closes. The back arrow opens CameraActivity instead of simply finishing.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.FolderAdapter;
import com.elreza.zmkm.model.ImageBucket;
import com.elreza.zmkm.model.ImageItem;
import com.elreza.zmkm.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends BaseActivity implements View.OnClickListener{

	private TextView middleTv;
	private ImageView leftIv;
	private RelativeLayout headRl;
	private ListView ablumList;
	private FolderAdapter fAdapter;
	AlbumHelper helper;
	/**
	 * Filled in initdata; the item click handler indexes it by list position, so its order must
	 * match the rows shown.
	 */
	public static List<ImageBucket> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		// Data loads after the listeners are attached; the adapter is set as the last step.
		initdata();
	}

	private void initView(){
		setContentView(R.layout.activity_album);
		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		leftIv=(ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv=(TextView) this.findViewById(R.id.tv_middle);
		middleTv.setText("相册");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		ablumList = (ListView) this.findViewById(R.id.ablumlist);
	}

	private void initEvent(){
		ablumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Assigned before startActivity because AlbumGridActivity hands this list to its
				// adapter in onCreate.
				AlbumGridActivity.dataList = (ArrayList<ImageItem>) contentList
					.get(position).imageList;

				Intent intent = new Intent();
				String folderName = contentList.get(position).bucketName;
				intent.putExtra("folderName", folderName);
				intent.setClass(AlbumListActivity.this, AlbumGridActivity.class);
				startActivity(intent);
				finish();
			}
		});
		leftIv.setOnClickListener(this);
	}

	private void initdata(){
		helper = AlbumHelper.getHelper();
		// The helper is initialised with the application context before it is queried on the next
		// line.
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		fAdapter = new FolderAdapter(this);
		ablumList.setAdapter(fAdapter);
	}

	@Override
	public void onClick(View v) {
		if(v==leftIv){
			// Back leads to CameraActivity and removes this screen, so the album list is not kept
			// in the back stack.
			Intent intent=new Intent(this,CameraActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
