/*
 * Binds a list of GG posts to list-view rows, each row showing the poster's name and head image,
 * an optional title with an unread mark, text, time, up to nine pictures and a comment count. The
 * caller supplies the data with setData and the image loader with setImageFetcher, and getView
 * reads both on every bind. The caller also supplies a width with setWidth, which only the delete
 * dialog uses. Taps on a row open PersonInfoActivity, SendCode2Activity or FullImageActivity, or
 * send a collect or uncollect request through DataUtils, passing along the Handler given to the
 * constructor. Each GG's photo list is rebuilt on every bind, so a picture tap always sends that
 * row's current pictures.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.FullImageActivity;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.activity.SendCode2Activity;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.GG;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;

import java.io.File;
import java.util.LinkedList;

public class TopicListViewPageAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, start activities, read shared preferences and build the delete dialog.
	 */
	private Context context;
	/**
	 * Passed to every DataUtils call made from this adapter; the adapter itself never posts to it.
	 */
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * Starts empty so getCount returns 0 before setData is called; afterwards getView mutates the
	 * photo list inside each GG of the caller's list.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private ImageFetcher imageFetcher;

	public TopicListViewPageAdapter(Context context, Handler handler) {
		this.context  =context;
		this.handler = handler;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must do that after setting or changing the list; passing null makes getCount throw.
	 */
	public void setData(LinkedList<GG> projectList) {
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	/**
	 * Window width in pixels, read only by the delete dialog, which is sized to width minus 10; it
	 * stays 0 until setWidth is called.
	 */
	private int width;
	public void setWidth(int width){
		this.width = width;
	}
	/**
	 * Always returns null; rows read their GG directly from projectList by position.
	 */
	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs refer to places in the list, not to particular
		// posts, and change when setData replaces the list.
		return position;
	}

	/**
	 * Inflating with a null parent means the layout root's own layout_ attributes are ignored and
	 * the list view gives the row default layout params.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated. Because a recycled row still shows the previous item, every visibility,
		// text, image and listener below must be set again on each call.
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item,
					null);
			holder.titleRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_title);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.unreadIv = (ImageView) convertView
					.findViewById(R.id.iv_unreadmark);
			holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_photo2);
			holder.photo2Iv = (ImageView) convertView.findViewById(R.id.iv_photo3);
			holder.photo3Iv = (ImageView) convertView.findViewById(R.id.iv_photo4);
			holder.photo4Iv = (ImageView) convertView.findViewById(R.id.iv_photo5);
			holder.photo5Iv = (ImageView) convertView.findViewById(R.id.iv_photo6);
			holder.photo6Iv = (ImageView) convertView.findViewById(R.id.iv_photo7);
			holder.photo7Iv = (ImageView) convertView.findViewById(R.id.iv_photo8);
			holder.photo8Iv = (ImageView) convertView.findViewById(R.id.iv_photo9);
			holder.photo9Iv = (ImageView) convertView.findViewById(R.id.iv_photo10);
			holder.pjTv = (TextView) convertView.findViewById(R.id.tv_pj);
			holder.rlSc = (RelativeLayout) convertView.findViewById(R.id.rl_sc);
			holder.sccIv = (ImageView) convertView.findViewById(R.id.iv_scc1);
			holder.detailIv =(ImageView)convertView.findViewById(R.id.iv_detail);
			holder.detailTv =(TextView)convertView.findViewById(R.id.tv_detail);
			holder.fxxRl = (RelativeLayout) convertView.findViewById(R.id.rl_fxx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are replaced on every bind so that the captured position always matches the
		// item a recycled row now shows.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				intent.putExtra("uuid", projectList.get(position).getPmFmUuid());
				context.startActivity(intent);
			}
		});
		
		holder.fxxRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends type "8" with the post's uuid, poster name and content; imagePath is added
				// only when the file exists, so the receiving activity may get no image.
				Intent intent =new Intent(context,SendCode2Activity.class);
				intent.putExtra("type", "8");
				intent.putExtra("uuid", projectList.get(position).getUuid());
				intent.putExtra("name", projectList.get(position).getPmFmName());
				intent.putExtra("content", projectList.get(position).getContent());
				// Builds the path of the cached head image under the "thumbs" disk cache
				// directory. The name is ImageCache.hashKeyForDisk of the same server-prefixed
				// head-shot URL that is loaded into headIv below, with ".0" appended.
				final String imagePath =ImageCache.getDiskCacheDir(context, "thumbs").getAbsolutePath() + "/" +ImageCache.hashKeyForDisk(SharedPreferencesUtils.getSharedPreferences("imageServer", context)+projectList.get(position).getHeadShot())+ ".0"; 
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					intent.putExtra("imagePath", imagePath);
				}

				context.startActivity(intent);
			}
		});
		
		holder.rlSc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chooses delete or add from the model's current isCollected flag. This code never
				// flips the flag, so the icon set below changes only after the item data is
				// updated elsewhere and the row is bound again.
				if (projectList.get(position).isCollected()) {
					DataUtils.collectionOpDel(SharedPreferencesUtils.getSharedPreferences("authToken", context), projectList.get(position).getUuid(), handler, context);
				}else {
					DataUtils.collectionOpNew(SharedPreferencesUtils.getSharedPreferences("authToken", context), projectList.get(position).getUuid(), handler, context);
				}
			}
		});

		holder.pnameTv.setText(projectList.get(position).getPmFmName());
		// A null or empty title hides the whole title row, unread mark included.
		if (TextUtils.isEmpty(projectList.get(position).getTitle())) {
			holder.titleRl.setVisibility(View.GONE);
		}else {
			holder.titleRl.setVisibility(View.VISIBLE);
			// Any non-zero readed value counts as read and hides the unread mark; only 0 shows it.
			if (projectList.get(position).getReaded()!=0) {
				holder.unreadIv.setVisibility(View.GONE);
			}else {
				holder.unreadIv.setVisibility(View.VISIBLE);
			}
			holder.titleTv.setText(projectList.get(position).getTitle());
		}
		
		holder.nickTv.setText(projectList.get(position).getContent());
		holder.ptimeTv.setText(projectList.get(position).getTime());
		// Any exception while loading the head image is ignored, so the rest of the row still
		// binds. The picture loads below are not guarded, so setImageFetcher must be called before
		// any row with pictures is shown.
		try {
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer",context)+projectList.get(position).getHeadShot(), holder.headIv,
					null, true, false);
		} catch (Exception e) {
		}
		
		if (projectList.get(position).isCollected()) {
			holder.sccIv.setBackgroundResource(R.drawable.sc000);
		}else {
			holder.sccIv.setBackgroundResource(R.drawable.sc001);
		}
		
		// Clearing first stops the list from growing on each rebind. The blocks below then add
		// each non-empty URL in slot order 1 to 9, and every picture tap sends this list to
		// FullImageActivity.
		projectList.get(position).getPhotoList().clear();
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl())) {
			holder.photoIv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl());
			// A single picture is sized from its own width and height. When a second picture
			// exists, or the name lacks the "_width_height." pattern, the first slot becomes an
			// 80dp square with center crop.
			if (projectList.get(position).getPicUrl().matches("[^_]*_\\d+_\\d+\\..*")&&TextUtils.isEmpty(projectList.get(position).getPicUrl2())) {
				String[] result = projectList.get(position).getPicUrl().split("_");
				// Reads the image size from the file name: parts split on "_" give width at index
				// 1 and height before the first "." of index 2. For "a_640_480.jpg" that is 640 by
				// 480. Names not matching this pattern take the 80dp square branch instead.
				String str = result[2];
				String heightstr = str.substring(0, str.indexOf("."));
				int imgWidth = Integer.parseInt(result[1]);
				int imgHeight = Integer.parseInt(heightstr);
				// Slot width comes from CommonUtils for this context alone. Slot height comes from
				// CommonUtils given the parsed image width and height.
				int picWidth = CommonUtils.getPic1Width(context);
				int picHeight = CommonUtils.getPic1Height(context, imgWidth, imgHeight);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, picHeight);
				int marignLeft = 0;
				params.setMargins(marignLeft, 0, 0, 0);
				holder.photoIv.setLayoutParams(params);
			}else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.dp_80),
						(int)context.getResources().getDimension(R.dimen.dp_80));
				int marignLeft = 0;
				holder.photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				params.setMargins(marignLeft, 0, 0, 0);
				holder.photoIv.setLayoutParams(params);
			}
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl(),
							holder.photoIv, null, false, false);
			holder.photoIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					// currentPos is the slot index as a string, "0" for the first slot through "8"
					// for the ninth, sent together with the whole photo list.
					intent.putExtra("currentPos", "0");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photoIv.setVisibility(View.GONE);
		}
		
		// Slots two to nine follow the same pattern as the first slot. A non-empty URL shows the
		// view, adds the URL to the photo list, loads the image and wires a tap. An empty URL
		// hides the view. Their layout params are never set here, so their size comes from the
		// layout.
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl2())) {
			holder.photo2Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl2());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl2(),
							holder.photo2Iv, null, false, false);
			holder.photo2Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "1");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo2Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl3())) {
			holder.photo3Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl3());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl3(),
							holder.photo3Iv, null, false, false);
			holder.photo3Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "2");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo3Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl4())) {
			holder.photo4Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl4());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl4(),
							holder.photo4Iv, null, false, false);
			holder.photo4Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "3");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo4Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl5())) {
			holder.photo5Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl5());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl5(),
							holder.photo5Iv, null, false, false);
			holder.photo5Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "4");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo5Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl6())) {
			holder.photo6Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl6());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl6(),
							holder.photo6Iv, null, false, false);
			holder.photo6Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "5");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo6Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl7())) {
			holder.photo7Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl7());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl7(),
							holder.photo7Iv, null, false, false);
			holder.photo7Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "6");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo7Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl8())) {
			holder.photo8Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl8());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl8(),
							holder.photo8Iv, null, false, false);
			holder.photo8Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "7");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo8Iv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(projectList.get(position).getPicUrl9())) {
			holder.photo9Iv.setVisibility(View.VISIBLE);
			projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl9());
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",context)
							+ projectList.get(position).getPicUrl9(),
							holder.photo9Iv, null, false, false);
			holder.photo9Iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList()); 
					intent.putExtra("currentPos", "8");
					context.startActivity(intent);
				}
			});
		}else {
			holder.photo9Iv.setVisibility(View.GONE);
		}
		
		// Appending "" turns the count into a String; passing the int directly would call
		// setText(int), which treats it as a string resource ID.
		holder.pjTv.setText(projectList.get(position).getCommentsCount()+"");

		return convertView;
	}

	
	private boolean isMine = false;
	public boolean isMine() {
		return isMine;
	}

	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}

	private boolean isGG = false;
	public void setGG(boolean isGG) {
		this.isGG = isGG;
	}
	
	public boolean isGG() {
		return isGG;
	}

	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(final String uuid) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder
				.setMessage("确定要删除吗")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								DataUtils.delLifeShare(uuid, SharedPreferencesUtils.getSharedPreferences("authToken", context), handler, context);
							}
						})
				.setPositiveButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog alertDialog = customBuilder.create();

		alertDialog.show();
		
		Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Left gravity with x = 5 and a width of width - 10 leaves 5 pixels on each side; for
        // example, with width 720 the dialog is 710 wide and starts at x 5.
        dialogWindow.setGravity(Gravity.LEFT|Gravity.CENTER);
        lp.x = 5; // 新位置X坐标
        lp.width = width-10; // 宽度
        dialogWindow.setAttributes(lp);
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and stored as the row's tag
	 * for reuse.
	 */
	class ViewHolder {
		private RelativeLayout titleRl;
		private TextView titleTv;
		private ImageView unreadIv;
		private TextView nickTv;
		private TextView pnameTv ;
		private TextView ptimeTv;
		private TextView pjTv;
		private ImageView photoIv;
		private ImageView photo2Iv;
		private ImageView photo3Iv;
		private ImageView photo4Iv;
		private ImageView photo5Iv;
		private ImageView photo6Iv;
		private ImageView photo7Iv;
		private ImageView photo8Iv;
		private ImageView photo9Iv;
		private ImageView headIv;
		private RelativeLayout rlSc;
		private ImageView sccIv;
		private ImageView detailIv;
		private TextView detailTv;
		private RelativeLayout fxxRl;
	}

}
