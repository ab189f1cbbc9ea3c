/*
 * Binds a list of HlcSsp posts to rows of ssp_list_item: author head, name, time, text, a praise
 * icon with counts, a grid of up to nine photos and an inline list of replies that carry their own
 * photos. getView reads each row's data from mResultList by position and builds every image URL by
 * prefixing the "imageServer" shared preference to a relative path before handing it to the
 * ImageFetcher. A post's semicolon-separated picUrl is split into photo slots, and its non-empty
 * pieces are copied in order into the post's photo list. showFullImage later passes that list to
 * FullImageActivity together with the tapped slot's index within it. setImageFetcher must be
 * called before the list first asks for a view, because getView uses the fetcher without a null
 * check.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.FullImageActivity;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.HlcSsp;
import com.elreza.zmkm.model.SharePicCommentResponse;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * A standard BaseAdapter: getCount sizes the list, and getView builds or rebinds one row per
 * position. Rows are recycled, so every bind must reset each view state it touches.
 */
public class SspListAdapter extends BaseAdapter {
	/**
	 * Row data indexed by list position. It starts empty, so getCount returns 0 until setData
	 * supplies the caller's list. That list is kept by reference, not copied.
	 */
	private ArrayList<HlcSsp> mResultList = new ArrayList<HlcSsp>();
	/**
	 * Loads the head image, the post photos and the reply photos. It is used unconditionally in
	 * getView, so it must be set first.
	 */
	private ImageFetcher imageFetcher;
	private ProgressDialog progressDialog;
	private Context context;
	private Handler handler;
	/**
	 * Flag stored for callers through setMine and isMine; getView does not read it.
	 */
	private boolean isMine = false;
	/**
	 * Flag stored for callers through setGG and isGG; getView does not read it.
	 */
	private boolean isGG = false;
	private int width;
	/**
	 * The context is used to inflate rows, build image URLs from shared preferences and start
	 * PersonInfoActivity from a head tap and FullImageActivity from a photo tap.
	 */
	public SspListAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Must run before the first getView call, which dereferences imageFetcher for every row's head
	 * image.
	 */
	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * The adapter keeps the caller's list itself, so later edits to that list show up on the next
	 * bind. As with any BaseAdapter, the list view redraws only after notifyDataSetChanged. The
	 * argument must not be null, because getCount calls size() on it.
	 */
	public void setData(ArrayList<HlcSsp> projectList) {
		this.mResultList = projectList;
	}

	@Override
	public int getCount() {
		// Row count equals the number of posts; there are no header or footer rows.
		return mResultList.size();
	}
	/**
	 * Stores a width value; getView does not read it.
	 */
	public void setWidth(int width){
		this.width = width;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the stable id, so ids change when posts are inserted or
		// removed.
		return position;
	}

	/** Shows the post's photos full screen from slot k, as the topic list does. */
	private void showFullImage(int position, int k) {
		Intent intent = new Intent(context, FullImageActivity.class);
		// The extra is a fresh ArrayList built from the post's photo list as it stands at tap
		// time. getView rebuilt that list during the last bind of this row, so it holds only the
		// non-empty picUrl pieces, in order.
		intent.putStringArrayListExtra("photoList", new ArrayList<String>(mResultList.get(position).getPhotoList()));
		// The same split that getView uses. Because k is only ever a slot that getView filled,
		// pieces has at least k+1 entries, and the loop below stays in range.
		String[] pieces = mResultList.get(position).getPicUrl().split(";");
		// Converts slot number k into an index in the photo list by counting the non-empty pieces
		// before slot k. For picUrl "a;;c" and k = 2, pieces are "a", "" and "c", so only "a"
		// counts and index is 1, which is "c" in the photo list ["a", "c"].
		int index = 0;
		for (int i = 0; i < k; i++) {
			if (!TextUtils.isEmpty(pieces[i])) {
				index++;
			}
		}
		// The current position is sent as a String, not an int, so the receiving activity must
		// read it as a string extra.
		intent.putExtra("currentPos", String.valueOf(index));
		context.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and the findViewById lookups happen only when no recycled row is offered. A
		// reused row gets its ViewHolder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent leaves the root's XML layout params unapplied; the lint
			// warning for that is suppressed above.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ssp_list_item, null);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
			holder.photoRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_photo);
			holder.photoIv = (ImageView) convertView
					.findViewById(R.id.iv_photo2);
			holder.photo2Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo3);
			holder.photo3Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo4);
			holder.photo4Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo5);
			holder.photo5Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo6);
			holder.photo6Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo7);
			holder.photo7Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo8);
			holder.photo8Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo9);
			holder.photo9Iv = (ImageView) convertView
					.findViewById(R.id.iv_photo10);
			holder.replyTv = (TextView) convertView.findViewById(R.id.ssp_reply_txt);
			holder.praiseTv = (TextView) convertView.findViewById(R.id.ssp_praise_txt);
			holder.collectIv = (ImageView) convertView.findViewById(R.id.ssp_collect_img);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.fragment_ssp_reply_layout);
			
			// Stores the holder on the row so a recycled convertView can skip every findViewById
			// call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on each bind so that the captured position matches the post
		// now shown. A recycled row would otherwise open the profile of whichever post it showed
		// before.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				// Reads the list at tap time, so this gives the uuid of the post at this position
				// when the tap happens, even if setData has replaced the list since the bind.
				intent.putExtra("uuid", mResultList.get(position).getMemberUuid());
				context.startActivity(intent);
				
			}
		});
		holder.pnameTv.setText(mResultList.get(position).getNickname());
		holder.contentTv.setText(mResultList.get(position).getContent());
		holder.ptimeTv.setText(mResultList.get(position).getTime());
		// The URL is the "imageServer" preference concatenated directly with the head-shot path,
		// with no separator added, so one of the two must supply the slash.
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getHeadShot(), holder.headIv, null, true, false);
		// Only the exact value 1 shows the pressed icon, and any other value shows the normal one.
		// Both branches are needed, because a recycled row may still carry the other icon.
		if (mResultList.get(position).getIsCommend() == 1) {
			holder.collectIv.setBackgroundResource(R.drawable.ssp_praise_pressed);
		}else{
			holder.collectIv.setBackgroundResource(R.drawable.ssp_praise_normal);
		}
		// Reply count appears after a Chinese label; getReplies() must return a list, since size()
		// is called on it here and again below.
		holder.replyTv.setText("回复"+mResultList.get(position).getReplies().size());
		holder.praiseTv.setText(mResultList.get(position).getCommendCount()+"赞");
		// TextUtils.isEmpty is true for both null and "", so a post without pictures hides the
		// whole photo area. Its slots are then left in whatever state the recycled row had, which
		// is harmless while the area is gone.
		if (TextUtils.isEmpty(mResultList.get(position).getPicUrl())) { // 无图
			holder.photoRl.setVisibility(View.GONE);
		} else { // 有图
			holder.photoRl.setVisibility(View.VISIBLE);
			// The photo list is emptied before it is rebuilt, so binding the same post again does
			// not append duplicate entries. After the slot checks below, it holds exactly the
			// non-empty pieces in slot order, which is the order showFullImage relies on.
			mResultList.get(position).getPhotoList().clear();
			// String.split drops trailing empty strings but keeps leading and middle ones. For
			// example, "a;b;" gives size 2, while "a;;c" gives size 3 with an empty middle piece.
			int size = mResultList.get(position).getPicUrl().split(";").length;
			// Each slot block checks that its piece exists, shows the slot and adds the piece to
			// the photo list only when the piece is non-empty, and otherwise hides the slot. The
			// tap handler passes the slot number rather than the list index; showFullImage
			// converts between the two.
			if (size>0) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[0])) {
					// The piece is appended to the item's photo list, and the image is then loaded
					// from that list's last entry.
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[0]);
					holder.photoIv.setVisibility(View.VISIBLE);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photoIv, null, false, false);
					holder.photoIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 0);
						}
					});
				} else {
					// An empty first piece, as in ";b", leaves slot 1 hidden and adds nothing to
					// the photo list. The first entry of the list then belongs to slot 2.
					holder.photoIv.setVisibility(View.GONE);
				}
			}
			// Same pattern for slot 2, with piece index 1. The piece is added before loading, so
			// size() - 1 refers to this piece.
			if (size>1) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[1])) {
					holder.photo2Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[1]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo2Iv, null, false, false);
					holder.photo2Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 1);
						}
					});
				} else {
					// Hiding is needed here, because a recycled row may have shown this slot for
					// an earlier post.
					holder.photo2Iv.setVisibility(View.GONE);
				}
			}
			if (size>2) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[2])) {
					holder.photo3Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[2]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo3Iv, null, false, false);
					holder.photo3Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 2);
						}
					});
					
				} else {
					holder.photo3Iv.setVisibility(View.GONE);
				}
			}
			if (size>3) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[3])) {
					holder.photo4Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[3]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo4Iv, null, false, false);
					holder.photo4Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 3);
						}
					});
				} else {
					holder.photo4Iv.setVisibility(View.GONE);
				}
			}
			// Slot 5 takes piece index 4; the blocks continue one per slot up to the ninth.
			if (size>4) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[4])) {
					holder.photo5Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[4]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo5Iv, null, false, false);
					holder.photo5Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 4);
						}
					});
				} else {
					holder.photo5Iv.setVisibility(View.GONE);
				}
			}
			if (size>5) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[5])) {
					holder.photo6Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[5]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo6Iv, null, false, false);
					holder.photo6Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 5);
						}
					});
				} else {
					holder.photo6Iv.setVisibility(View.GONE);
				}
			}
			if (size>6) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[6])) {
					holder.photo7Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[6]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo7Iv, null, false, false);
					holder.photo7Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 6);
						}
					});
				} else {
					holder.photo7Iv.setVisibility(View.GONE);
				}
			}
			if (size>7) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[7])) {
					holder.photo8Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[7]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo8Iv, null, false, false);
					holder.photo8Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 7);
						}
					});
				} else {
					holder.photo8Iv.setVisibility(View.GONE);
				}
			}
			// The ninth slot is the last one. Pieces at index 9 or higher are neither shown nor
			// added to the photo list, so FullImageActivity never receives them.
			if (size>8) {
				if (!TextUtils.isEmpty(mResultList.get(position).getPicUrl()
						.split(";")[8])) {
					holder.photo9Iv.setVisibility(View.VISIBLE);
					mResultList.get(position).getPhotoList().add(mResultList.get(position).getPicUrl().split(";")[8]);
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + mResultList.get(position).getPhotoList()
							.get(mResultList.get(position).getPhotoList().size() - 1), holder.photo9Iv, null, false, false);
					holder.photo9Iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showFullImage(position, 8);
						}
					});
				} else {
					holder.photo9Iv.setVisibility(View.GONE);
				}
			}
			// The blocks above touch only slots that have a piece, so slots past the piece count
			// keep the state left by a recycled row. This switch hides them. For example, size 3
			// hides slots 4 to 9. Size 9 or more reaches the default, because all nine slots were
			// already set above.
			switch (size) {
			case 1:
				holder.photo2Iv.setVisibility(View.GONE);
				holder.photo3Iv.setVisibility(View.GONE);
				holder.photo4Iv.setVisibility(View.GONE);
				holder.photo5Iv.setVisibility(View.GONE);
				holder.photo6Iv.setVisibility(View.GONE);
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 2:
				holder.photo3Iv.setVisibility(View.GONE);
				holder.photo4Iv.setVisibility(View.GONE);
				holder.photo5Iv.setVisibility(View.GONE);
				holder.photo6Iv.setVisibility(View.GONE);
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 3:
				holder.photo4Iv.setVisibility(View.GONE);
				holder.photo5Iv.setVisibility(View.GONE);
				holder.photo6Iv.setVisibility(View.GONE);
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 4:
				holder.photo5Iv.setVisibility(View.GONE);
				holder.photo6Iv.setVisibility(View.GONE);
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 5:
				holder.photo6Iv.setVisibility(View.GONE);
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 6:
				holder.photo7Iv.setVisibility(View.GONE);
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 7:
				holder.photo8Iv.setVisibility(View.GONE);
				holder.photo9Iv.setVisibility(View.GONE);
				break;
			case 8:
				holder.photo9Iv.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
			// With no replies, the reply container is hidden. Its old child views stay in it but
			// cannot be seen.
			if(mResultList.get(position).getReplies().size()==0){
				holder.replyLayout.setVisibility(View.GONE);
			}else {
				holder.replyLayout.setVisibility(View.VISIBLE);
				// Clears the reply views left by an earlier bind of this recycled row; without
				// this, replies would stack up across binds.
				holder.replyLayout.removeAllViews();
				// One replylayout view is inflated for each reply on every bind, so rows with many
				// replies inflate that many views each time they scroll into view.
				for (int i =0;i <mResultList.get(position).getReplies().size();i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.replylayout, null);
					TextView nametxt = (TextView)view.findViewById(R.id.replyname_txt);
					// Each element of getReplies() is cast to SharePicCommentResponse, so an
					// element of any other type throws ClassCastException here.
					nametxt.setText(((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getNickname());
					TextView contenttxt = (TextView)view.findViewById(R.id.replycontent_txt);
					contenttxt.setText(((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getContent());
					// The nine reply photo slots are looked up inside replyphoto_rl, not in the
					// reply view's root.
					RelativeLayout replyPhotoLayout = (RelativeLayout)view.findViewById(R.id.replyphoto_rl);
					ImageView replyphotoimg1 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto1);
					ImageView replyphotoimg2 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto2);
					ImageView replyphotoimg3 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto3);
					ImageView replyphotoimg4 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto4);
					ImageView replyphotoimg5 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto5);
					ImageView replyphotoimg6 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto6);
					ImageView replyphotoimg7 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto7);
					ImageView replyphotoimg8 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto8);
					ImageView replyphotoimg9 = (ImageView)replyPhotoLayout.findViewById(R.id.replyphoto9);
					// An empty or null reply picUrl hides that reply's whole photo area.
					if(TextUtils.isEmpty(((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl())){
						replyPhotoLayout.setVisibility(View.GONE);
					}else{
						replyPhotoLayout.setVisibility(View.VISIBLE);
						// Unlike the post grid, empty pieces are not skipped here. Piece n goes to
						// slot n+1 even if it is empty, and split again drops trailing empty
						// pieces before the count is taken.
						String[] picUrl=((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";");
						// The piece count picks how many leading slots are visible and loaded: for
						// length 2, slots 1 and 2 show pieces 0 and 1 and slots 3 to 9 are hidden.
						// A count above 9 hits the default, where the area is visible but no slot
						// is changed or loaded.
						switch (picUrl.length) {
						case 1:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.GONE);
							replyphotoimg3.setVisibility(View.GONE);
							replyphotoimg4.setVisibility(View.GONE);
							replyphotoimg5.setVisibility(View.GONE);
							replyphotoimg6.setVisibility(View.GONE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							
							// Each load splits the reply's picUrl again, reading the element from
							// the list each time, so the same piece list is rebuilt for every
							// slot.
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							
							break;
						case 2:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.GONE);
							replyphotoimg4.setVisibility(View.GONE);
							replyphotoimg5.setVisibility(View.GONE);
							replyphotoimg6.setVisibility(View.GONE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							
							break;
						case 3:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.GONE);
							replyphotoimg5.setVisibility(View.GONE);
							replyphotoimg6.setVisibility(View.GONE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							
							break;
						case 4:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.GONE);
							replyphotoimg6.setVisibility(View.GONE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							
							break;
						case 5:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.VISIBLE);
							replyphotoimg6.setVisibility(View.GONE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[4], replyphotoimg5, null, false, false);
							
							break;
						case 6:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.VISIBLE);
							replyphotoimg6.setVisibility(View.VISIBLE);
							replyphotoimg7.setVisibility(View.GONE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[4], replyphotoimg5, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[5], replyphotoimg6, null, false, false);
							break;
						case 7:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.VISIBLE);
							replyphotoimg6.setVisibility(View.VISIBLE);
							replyphotoimg7.setVisibility(View.VISIBLE);
							replyphotoimg8.setVisibility(View.GONE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[4], replyphotoimg5, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[5], replyphotoimg6, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[6], replyphotoimg7, null, false, false);
							break;
						case 8:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.VISIBLE);
							replyphotoimg6.setVisibility(View.VISIBLE);
							replyphotoimg7.setVisibility(View.VISIBLE);
							replyphotoimg8.setVisibility(View.VISIBLE);
							replyphotoimg9.setVisibility(View.GONE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[4], replyphotoimg5, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[5], replyphotoimg6, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[6], replyphotoimg7, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[7], replyphotoimg8, null, false, false);
							break;
						case 9:
							replyphotoimg1.setVisibility(View.VISIBLE);
							replyphotoimg2.setVisibility(View.VISIBLE);
							replyphotoimg3.setVisibility(View.VISIBLE);
							replyphotoimg4.setVisibility(View.VISIBLE);
							replyphotoimg5.setVisibility(View.VISIBLE);
							replyphotoimg6.setVisibility(View.VISIBLE);
							replyphotoimg7.setVisibility(View.VISIBLE);
							replyphotoimg8.setVisibility(View.VISIBLE);
							replyphotoimg9.setVisibility(View.VISIBLE);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[0], replyphotoimg1, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[1], replyphotoimg2, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[2], replyphotoimg3, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[3], replyphotoimg4, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[4], replyphotoimg5, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[5], replyphotoimg6, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[6], replyphotoimg7, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[7], replyphotoimg8, null, false, false);
							imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + ((SharePicCommentResponse) mResultList.get(position).getReplies().get(i)).getPicUrl().split(";")[8], replyphotoimg9, null, false, false);
							break;
						default:
							break;
						}
					}
					// The reply view is added after its texts and images have been set;
					// imageFetcher fills the ImageViews, which keep their identity once the view
					// is attached.
					holder.replyLayout.addView(view);
				}
				
			}

		// The same row view is returned whether it was inflated or recycled, so callers may see
		// the same object for different positions.
		return convertView;
	}

	/**
	 * Caches the row's child views from a single inflation so that rebinding a recycled row costs
	 * no lookups. Its fields are filled once, in the convertView == null branch of getView.
	 */
	class ViewHolder {
		private TextView contentTv;
		private ImageView headIv;
		private TextView pnameTv;
		private TextView ptimeTv;
		private RelativeLayout photoRl;
		/**
		 * The slot fields are offset by one from the layout ids: photoIv holds iv_photo2, and so
		 * on up to photo9Iv holding iv_photo10.
		 */
		private ImageView photoIv;
		private ImageView photo2Iv;
		private ImageView photo3Iv;
		private ImageView photo4Iv;
		private ImageView photo5Iv;
		private ImageView photo6Iv;
		private ImageView photo7Iv;
		private ImageView photo8Iv;
		private ImageView photo9Iv;
		private TextView replyTv;
		private TextView praiseTv;
		private ImageView collectIv;
		/**
		 * Holds the inflated reply views; getView removes and re-adds them on every bind that has
		 * replies.
		 */
		private LinearLayout replyLayout;
	}

	/**
	 * Reads the flag set through setMine; false until set.
	 */
	public boolean isMine() {
		return isMine;
	}

	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}
	/**
	 * Stores the flag read by isGG; nothing in getView depends on it.
	 */
	public void setGG(boolean isGG){
		this.isGG = isGG;
	}
	public boolean isGG(){
		return isGG;
	}

}
