/*
 * Shows one post's detail screen, filled from Intent extras (title, author, time, text, head image
 * and up to nine pictures), plus a comment list fetched from the server. onCreate binds the views,
 * shows the progress dialog and requests page 1 of the comments. For type "0" it also sends a
 * detail request to readhandler. DataUtils calls report back through the Handler fields by
 * msg.what: 0 is success, 1 carries a server message in msg.obj, and the comment and delete
 * handlers treat 2 as a network error. The shared progressDialog is shown before the comment-list,
 * comment-post and delete requests and dismissed by their handlers.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.AC;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Registered as the click listener for the back icon, share row, comment row, send and cancel
 * buttons and delete text, so onClick dispatches on the view id.
 */
public class GGDetailActivity extends BaseActivity implements OnClickListener {

	private Button cancelBtn;
	private ImageView delIv;
	private ImageView headIv;
	private ImageFetcher imageFetcher;
	private TextView contentTv;
	/**
	 * Receives replies to the collect and uncollect requests sent from the rl_sc click listener in
	 * onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// A reply other than what 0 leaves the state as it was. Success flips the local collected
		// state and icon; sc000 means collected and sc001 means not collected, matching the icon
		// set in onCreate.
		@Override
		public void handleMessage(Message msg) {
			// When what is 1, the toast shows the server's text from msg.obj. Any other non-zero
			// what shows the generic net_error string.
			if (msg.what != 0) {
				ToastWidget.newToast(msg.what == 1 ? (String) msg.obj : getResources().getString(R.string.net_error), GGDetailActivity.this);
				return;
			}
			ToastWidget.newToast("操作成功", GGDetailActivity.this);
			if (isCollection) {
				isCollection = false;
				scc1Iv.setBackgroundResource(R.drawable.sc001);
			} else {
				isCollection = true;
				scc1Iv.setBackgroundResource(R.drawable.sc000);
				// The tracker event is sent only when an item becomes collected, never when it is
				// removed.
				sendTrackerEvent(MTA.MTAEvent_BBS_Fav);
			}
		}

	};
	
	/**
	 * Target of the getGGDetail request made for type "0". Its handleMessage is empty, so that
	 * reply changes nothing on screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler readhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
		}

	};

	/**
	 * Receives the comment list for the post and rebuilds the comment rows. It runs after the
	 * first load in onCreate and again after each successful comment post.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {

		public void handleMessage(Message msg) {
			// Dismisses the dialog on every reply, including failures, so the spinner never
			// outlives the request.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// On success msg.obj is a LinkedList of AC, one per comment. Its size becomes the
				// count shown in totalTv.
				final LinkedList<AC> projectTempList = (LinkedList<AC>) msg.obj;
				totalTv.setText(String.valueOf(projectTempList.size()));

				// Clears the old rows first, so a refetch after posting replaces the list instead
				// of appending duplicates.
				detail3Rl.removeAllViews();

				for (int i = 0; i < projectTempList.size(); i++) {
					View view1 = LayoutInflater.from(GGDetailActivity.this)
							.inflate(R.layout.activity_gg_detail_item, null);
					TextView nameTv = (TextView) view1
							.findViewById(R.id.tv_name);
					nameTv.setText(projectTempList.get(i).getPmFmName());

					TextView contentTv = (TextView) view1
							.findViewById(R.id.tv_content);
					contentTv.setText(projectTempList.get(i).getContent());

					TextView timeTv = (TextView) view1
							.findViewById(R.id.tv_time);
					timeTv.setText(projectTempList.get(i).getTime());

					ImageView headIv = (ImageView) view1
							.findViewById(R.id.iv_head);
					// The row index is stored as a String tag. The click listener parses it back
					// to find which comment's author to open.
					headIv.setTag(String.valueOf(i));

					// The image URL is the saved "imageServer" preference prefix followed by the
					// comment's headShot path.
					imageFetcher.loadImage(SharedPreferencesUtils
							.getSharedPreferences("imageServer",
									GGDetailActivity.this)
							+ projectTempList.get(i).getHeadShot(), headIv,
							null, true, false);

					// Tapping a commenter's head opens PersonInfoActivity with flag "fm" and that
					// comment's PmFmUuid.
					headIv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(GGDetailActivity.this,
									PersonInfoActivity.class);
							intent.putExtra("flag", "fm");
							intent.putExtra("uuid", projectTempList.get(
									Integer.parseInt((String) arg0.getTag()))
									.getPmFmUuid());
							startActivity(intent);

						}
					});

					detail3Rl.addView(view1);
				}
			}
		}
	};

	/**
	 * Receives the reply to addAc, the comment post sent from the btn_send click.
	 */
	private Handler handlerForSetPWD = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("评论成功", GGDetailActivity.this);
				// The dialog was just dismissed above, so a new one is shown for the follow-up
				// request. It reloads page 1 of the comments so the new comment appears.
				progressDialog = ProgressDialog.show(GGDetailActivity.this, "",
						"", true, true);
				DataUtils.getlifesharecomment(GGDetailActivity.this, getIntent()
						.getStringExtra("uuid"), SharedPreferencesUtils
						.getSharedPreferences("authToken",
								GGDetailActivity.this), 1,
						handlerForProjectList);

			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);

			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), GGDetailActivity.this);
			}
		}
	};
	
	/**
	 * Receives the reply to delLifeShare, sent from the delete confirmation dialog.
	 */
	private Handler handlerForSetDel = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("删除成功", GGDetailActivity.this);
				// Result code 100 goes back to the activity that started this one, and then the
				// screen closes.
				setResult(100);
				sendTrackerEvent(MTA.MTAEvent_BBS_DelNotice);
				GGDetailActivity.this.finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), GGDetailActivity.this);
			}
		}
	};

	/**
	 * Builds the whole screen from Intent extras and starts the comment fetch. It fetches the post
	 * detail only for type "0".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg_detail);
		
		// Type "0" selects the notice-list tracking event here and the getGGDetail request at the
		// end. Any other non-empty type sends the other-module event. An empty or missing type
		// sends neither.
		type = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			if ("0".equals(type)) {
				sendTrackerEvent(MTA.MTAEvent_BBS_NoticeList_Detail);
			} else {
				sendTrackerEvent(MTA.MTAEvent_BBS_OtherModuleList_Detail);
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is kept for sizing the delete dialog in
		// showGestureForgetPWDTips.
		width = dm.widthPixels;

		// Images go through a "thumbs" cache that may use a quarter of the memory cache budget.
		// The share branch of onClick builds a file path in the same "thumbs" disk directory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		fxxRl = (RelativeLayout) findViewById(R.id.rl_fxx);
		fxxRl.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("正文");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		titleRl = (RelativeLayout) findViewById(R.id.rl_title);
		photoIv = (ImageView) findViewById(R.id.iv_photo2);
		photoIv2 = (ImageView) findViewById(R.id.iv_photo3);
		photoIv3 = (ImageView) findViewById(R.id.iv_photo4);
		photoIv4 = (ImageView) findViewById(R.id.iv_photo5);
		photoIv5 = (ImageView) findViewById(R.id.iv_photo6);
		photoIv6 = (ImageView) findViewById(R.id.iv_photo7);
		photoIv7 = (ImageView) findViewById(R.id.iv_photo8);
		photoIv8 = (ImageView) findViewById(R.id.iv_photo9);
		photoIv9 = (ImageView) findViewById(R.id.iv_photo10);

		headIv = (ImageView) findViewById(R.id.iv_head);
		titleTv = (TextView) findViewById(R.id.tv_title);
		pnameTv = (TextView) findViewById(R.id.tv_pname);
		ptimeTv = (TextView) findViewById(R.id.tv_ptime);
		// Only ptimeTv2 shows the post time. ptimeTv stays hidden.
		ptimeTv.setVisibility(View.GONE);
		ptimeTv2 = (TextView) findViewById(R.id.tv_ptime2);
		contentTv = (TextView) findViewById(R.id.tv_nick);
		delTv = (TextView) findViewById(R.id.tv_detail);
		delIv = (ImageView) findViewById(R.id.iv_detail);

		// The delete controls appear only for flag "mine2". Only delTv gets the click listener;
		// delIv is just shown.
		if ("mine2".equals(getIntent().getStringExtra("flag"))) {
			delIv.setVisibility(View.VISIBLE);
			delTv.setVisibility(View.VISIBLE);

			delTv.setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			titleRl.setVisibility(View.VISIBLE);
			titleTv.setText(getIntent().getStringExtra("title"));
		} else {
			titleRl.setVisibility(View.GONE);
		}

		scc1Iv = (ImageView) findViewById(R.id.iv_scc1);
		// The initial icon uses the same isCollected extra that seeds isCollection below, so icon
		// and state start in step.
		if (getIntent().getBooleanExtra("isCollected", false)) {
			scc1Iv.setBackgroundResource(R.drawable.sc000);
		} else {
			scc1Iv.setBackgroundResource(R.drawable.sc001);
		}

		pjTv = (TextView) findViewById(R.id.tv_pj);
		pjTv.setText("评论");
		
		RelativeLayout pjRl = (RelativeLayout) findViewById(R.id.rl_pj);
		pjRl.setOnClickListener(this);

		isCollection = getIntent().getBooleanExtra("isCollected", false);
		RelativeLayout scRl = (RelativeLayout) findViewById(R.id.rl_sc);
		// Sends a remove request when the item is currently collected, otherwise an add request.
		// Both report to handler, which flips isCollection and the icon only on success.
		scRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCollection) {
					DataUtils.collectionOpDel(SharedPreferencesUtils
							.getSharedPreferences("authToken",
									GGDetailActivity.this), getIntent()
							.getStringExtra("uuid"), handler,
							GGDetailActivity.this);

				} else {
					DataUtils.collectionOpNew(SharedPreferencesUtils
							.getSharedPreferences("authToken",
									GGDetailActivity.this), getIntent()
							.getStringExtra("uuid"), handler,
							GGDetailActivity.this);
				}
			}
		});

		totalTv2 = (TextView) findViewById(R.id.tv_total);
		totalTv2.setText("全部评论");
		sendTv = (TextView) findViewById(R.id.tv_send);
		sendTv.setText("发表评论");

		titleTv.setText(getIntent().getStringExtra("title"));
		pnameTv.setText(getIntent().getStringExtra("pname"));
		ptimeTv2.setText(getIntent().getStringExtra("ptime"));
		contentTv.setText(getIntent().getStringExtra("content"));

		// Loads the post author's head image from the imageServer prefix plus the "head" extra.
		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences(
				"imageServer", this) + getIntent().getStringExtra("head"),
				headIv, null, true, false);

		// Collects the non-empty picture paths in slot order for the full-screen viewer. It is
		// final because the click listeners capture it. It is complete before any tap, since all
		// slots are filled in onCreate.
		final ArrayList<String> photoList = new ArrayList<String>();

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {
			photoIv.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl"));

			// The file-name sizing applies only to a lone picture whose name ends in "_W_H.ext".
			// Otherwise every picture is a 90dp center-cropped square.
			if (getIntent().getStringExtra("picUrl").matches("[^_]*_\\d+_\\d+\\..*")
					&& TextUtils.isEmpty(getIntent().getStringExtra("picUrl2"))) {
				// single picture: width and height are taken from the file name parts
				String[] result = getIntent().getStringExtra("picUrl").split("_");

				// Expects name_W_H.ext. For example, "x_640_480.jpg" gives width 640 and height
				// 480. Other names take the square branch below.
				String str2 = result[2];
				String str3 = str2.substring(0, str2.indexOf("."));

				int widthtemp = Integer.parseInt(result[1]);
				int heightTemp = Integer.parseInt(str3);

				// The shown size comes from CommonUtils, using the width and height parsed from
				// the file name.
				int picWidth = CommonUtils.getPic1Width(this);
				int picHeight = CommonUtils.getPic1Height(this, widthtemp,
						heightTemp);

				LayoutParams params = new LayoutParams(picWidth, picHeight);


				// Both branches give the first picture the same 10dp left margin.
				int marignLeft = (int) getResources().getDimension(R.dimen.dp_10);

				params.setMargins(marignLeft, 0, 0, 0);
				photoIv.setLayoutParams(params);
			} else {

				LayoutParams params = new LayoutParams(
						(int) getResources().getDimension(R.dimen.dp_90), 
						(int) getResources().getDimension(R.dimen.dp_90));

				photoIv.setScaleType(ScaleType.CENTER_CROP);
				
				int marignLeft = (int) getResources().getDimension(R.dimen.dp_10);
				params.setMargins(marignLeft, 0, 0, 0);
				photoIv.setLayoutParams(params);

			}

			// Opens FullImageActivity with all collected paths, starting at position "0". Each
			// later slot passes its own fixed position string, "1" through "8".
			photoIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "0");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl"), photoIv, null,
					false, false);

		}

		// Slots 2 to 9 follow the same steps as the first: show the view, add the path, attach a
		// viewer click and load the image. None of them changes its layout size.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl2"))) {
			photoIv2.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl2"));

			photoIv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "1");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl2"), photoIv2, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3"))) {
			photoIv3.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl3"));

			photoIv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "2");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl3"), photoIv3, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4"))) {
			photoIv4.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl4"));

			photoIv4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "3");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl4"), photoIv4, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5"))) {
			photoIv5.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl5"));

			photoIv5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "4");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl5"), photoIv5, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6"))) {
			photoIv6.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl6"));

			photoIv6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "5");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl6"), photoIv6, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7"))) {
			photoIv7.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl7"));

			photoIv7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "6");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl7"), photoIv7, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8"))) {
			photoIv8.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl8"));

			photoIv8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "7");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl8"), photoIv8, null,
					false, false);
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9"))) {
			photoIv9.setVisibility(View.VISIBLE);
			photoList.add(getIntent().getStringExtra("picUrl9"));

			photoIv9.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(GGDetailActivity.this,
							FullImageActivity.class);
					intent.putStringArrayListExtra("photoList", photoList);
					intent.putExtra("currentPos", "8");
					startActivity(intent);
				}
			});

			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("imageServer", this)
					+ getIntent().getStringExtra("picUrl9"), photoIv9, null,
					false, false);
		}

		// The dialog is dismissed by handlerForProjectList. That handler also writes to detail3Rl
		// and totalTv, which are assigned below, so those assignments must happen before it runs.
		progressDialog = ProgressDialog.show(this, "", "", true, true);
		DataUtils.getlifesharecomment(this,
				getIntent().getStringExtra("uuid"), SharedPreferencesUtils
						.getSharedPreferences("authToken", this), 1,
				handlerForProjectList);

		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		sendEt = (EditText) findViewById(R.id.et_send);

		// detail3Rl holds the inflated comment rows. detail4Rl is the comment input panel, hidden
		// until rl_pj or rl_send is tapped.
		detail3Rl = (LinearLayout) findViewById(R.id.rl_detail3);

		detail4Rl = (RelativeLayout) findViewById(R.id.rl_detail4);
		detail4Rl.setVisibility(View.GONE);

		sendRl = (RelativeLayout) findViewById(R.id.rl_send);
		sendRl.setOnClickListener(this);
		// sendRl starts hidden, so its click case in onClick does nothing until some code makes it
		// visible.
		sendRl.setVisibility(View.GONE);

		totalTv = (TextView) findViewById(R.id.tv_total2);

		// Tapping the post author's head opens PersonInfoActivity with flag "pm" and the pmUuid
		// extra.
		headIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GGDetailActivity.this,
						PersonInfoActivity.class);
				intent.putExtra("flag", "pm");
				intent.putExtra("uuid", getIntent().getStringExtra("pmUuid"));
				startActivity(intent);

			}
		});
		
		if ("0".equals(type)) {
			DataUtils.getGGDetail(SharedPreferencesUtils.getSharedPreferences("authToken", GGDetailActivity.this), GGDetailActivity.this,
					getIntent().getStringExtra("uuid"), readhandler);
		}
	}

	/**
	 * Handles every click registered with this activity as listener, switching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail:
			// Asks for confirmation before deleting the post identified by the "uuid" extra.
			showGestureForgetPWDTips(getIntent().getStringExtra("uuid"));
			break;
		// Both ids open the input panel with an emptied text box.
		case R.id.rl_send:
		case R.id.rl_pj:
			sendEt.setText("");
			detail4Rl.setVisibility(View.VISIBLE);
			break;

		// Empty text is rejected with a toast and sends nothing. Otherwise the panel hides right
		// after the request is sent, before the reply arrives. The typed text is cleared only when
		// the panel is opened again.
		case R.id.btn_send:
			String str = sendEt.getText().toString();
			if (TextUtils.isEmpty(str)) {
				ToastWidget.newToast("评论内容不能为空", GGDetailActivity.this);
				return;
			}
			progressDialog = ProgressDialog.show(this, "", "", true, true);
			DataUtils.addAc(getIntent().getStringExtra("uuid"), str,
					SharedPreferencesUtils.getSharedPreferences("authToken",
							GGDetailActivity.this), handlerForSetPWD,
					GGDetailActivity.this);
			detail4Rl.setVisibility(View.GONE);

			break;
		case R.id.btn_cancel:
			sendEt.setText("");
			detail4Rl.setVisibility(View.GONE);
			break;

		// Opens the share screen with type "8" and the post's uuid, author name and content.
		case R.id.rl_fxx:
			Intent intent = new Intent(GGDetailActivity.this, SendCode2Activity.class);
			intent.putExtra("type", "8");
			intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
			intent.putExtra("name", getIntent().getStringExtra("pname"));
			intent.putExtra("content", getIntent().getStringExtra("content"));
			
			// disk cache file of the author's head image, passed along if present
			String imagePath = ImageCache.getDiskCacheDir(this,
					"thumbs").getAbsolutePath()
					+ "/"
					+ ImageCache.hashKeyForDisk(SharedPreferencesUtils
							.getSharedPreferences("imageServer",
									GGDetailActivity.this)
							+ getIntent().getStringExtra("head"))
					+ ".0";
			File file = new File(imagePath);
			// The cached head image is passed only when it already exists on disk. Without it the
			// share screen gets no imagePath extra.
			if (file.exists()) {
				intent.putExtra("imagePath", imagePath);
			}
			
			startActivity(intent);
			
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back on key-down closes the comment input panel if it is showing, otherwise it finishes the
	 * activity. Returning true stops the default back handling. Other keys and events go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (detail4Rl.isShown()) {
				detail4Rl.setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows the delete confirmation dialog. The negative button, labelled "确定", performs the
	 * delete, and the positive button cancels.
	 */
	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(final String uuid) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setMessage("确定要删除吗")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The dialog shown here is dismissed by handlerForSetDel when the
								// delete reply arrives.
								progressDialog = ProgressDialog.show(GGDetailActivity.this, "",
										"", true, true);
								// Flags "mine" and "mine2" send the same delLifeShare request with
								// the same arguments.
								if ("mine".equals(getIntent().getStringExtra("flag"))) {
									DataUtils.delLifeShare(uuid, 
											SharedPreferencesUtils.getSharedPreferences("authToken",
													GGDetailActivity.this), handlerForSetDel,
											GGDetailActivity.this);
								} else if ("mine2".equals(getIntent().getStringExtra("flag"))) {
									DataUtils.delLifeShare(uuid, 
											SharedPreferencesUtils.getSharedPreferences("authToken",
													GGDetailActivity.this), handlerForSetDel,
											GGDetailActivity.this);
								}
							}
						})
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		Dialog dialog = customBuilder.create();

		// The window attributes are changed after show. They pin the dialog 5px from the left and
		// make it 10px narrower than the screen. For example, a 1080px width gives a 1070px dialog
		// at x 5, leaving 5px on each side.
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Holds the "type" extra read in onCreate. It may become null when the extra is absent, which
	 * "0".equals handles.
	 */
	private String type = "";
	private TextView delTv;
	private TextView leftRightTv;
	private TextView pnameTv;
	private TextView ptimeTv;
	private TextView ptimeTv2;
	private RelativeLayout detail4Rl;
	private EditText sendEt;
	private Button sendBtn;
	private TextView pjTv;
	private TextView sendTv;
	private RelativeLayout sendRl;
	/**
	 * Shared by every request that shows a spinner. Each new show replaces the reference, so only
	 * the latest dialog is dismissed by the handlers.
	 */
	private ProgressDialog progressDialog;
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private ImageView photoIv;
	private ImageView photoIv2;
	private ImageView photoIv3;
	private ImageView photoIv4;
	private ImageView photoIv5;
	private ImageView photoIv6;
	private ImageView photoIv7;
	private ImageView photoIv8;
	private ImageView photoIv9;
	private RelativeLayout titleRl;
	private TextView titleTv;
	private ImageView scc1Iv;
	private TextView totalTv2;
	private TextView totalTv;
	private TextView rightTv;
	private ImageView rightIv;
	private RelativeLayout fxxRl;
	private LinearLayout detail3Rl;
	/**
	 * Screen width in pixels from onCreate, used only to size the delete dialog.
	 */
	private int width;
	/**
	 * Local collected state. It starts from the "isCollected" extra and is toggled only by handler
	 * on a successful reply.
	 */
	private boolean isCollection = false;

}
