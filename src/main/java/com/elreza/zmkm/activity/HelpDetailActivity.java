/*
 * Shows one help post from intent extras and lists its replies, which DataUtils fetches and
 * handlerForProjectList renders as inflated rows. Flag "mine" or "mine2" enables deletion after a
 * confirmation dialog, and handlerForSetDel receives that result. Flag "mine2" also changes the
 * title, hides the reply entry and moves deletion to tv_detail. Tapping rl_send opens the reply
 * panel detail4Rl. btn_send posts the reply, and on success handlerForSetPWD reloads the list.
 * Back first closes the open panel, then the screen. All requests share progressDialog: each shows
 * a new one and its handler dismisses whichever is current.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Reply;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class HelpDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView leftIv,photoIv,headIv;
	private TextView middleTv,rightTv,titleTv,pnameTv,ptimeTv,ptime2Tv,contentTv,totalTv;
	private RelativeLayout headRl,titleRl,sendRl,detail4Rl;
	private ProgressDialog progressDialog;
	private ImageFetcher imageFetcher;
	private Button sendBtn;
	private EditText sendEt;
	private LinearLayout detail3Rl;
	
	/**
	 * Screen width in pixels, read once in onCreate. It is used to size the delete-confirmation
	 * dialog.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg_detail);
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(HelpDetailActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		imageFetcher = new ImageFetcher(HelpDetailActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		headRl = (RelativeLayout)findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        
        leftIv = (ImageView)findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);//设置显示
        leftIv.setOnClickListener(this);//设置点击事件
        // rightTv is looked up only for flags "mine" and "mine2", so for other flags it stays
        // null.
        if("mine".equals(getIntent().getStringExtra("flag"))||"mine2".equals(getIntent().getStringExtra("flag"))){
            rightTv = (TextView)findViewById(R.id.tv_right);
            rightTv.setText("删除");
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(this);
        }
        middleTv = (TextView)findViewById(R.id.tv_middle);
        if("mine2".equals(getIntent().getStringExtra("flag"))){
        	middleTv.setText("正文");//设置标题文字
        }else{
        	middleTv.setText("求助详情");//设置标题文字
        }
        
        middleTv.setVisibility(View.VISIBLE);//设置显示
        middleTv.setTextColor(Color.parseColor("#454545"));//设置字体颜色
        
        titleRl = (RelativeLayout)findViewById(R.id.rl_title);
        photoIv = (ImageView)findViewById(R.id.iv_photo2);
        headIv = (ImageView)findViewById(R.id.iv_head);
        titleTv = (TextView)findViewById(R.id.tv_title);
        pnameTv = (TextView)findViewById(R.id.tv_pname);
        ptimeTv = (TextView)findViewById(R.id.tv_ptime);
        ptime2Tv = (TextView)findViewById(R.id.tv_ptime2);
        contentTv = (TextView)findViewById(R.id.tv_nick);
        
        
        pnameTv.setText(getIntent().getStringExtra("pname"));
        if("mine2".equals(getIntent().getStringExtra("flag"))){
        	ptime2Tv.setText(getIntent().getStringExtra("ptime"));
        	ptimeTv.setVisibility(View.GONE);
        	ImageView detailIv = (ImageView)findViewById(R.id.iv_detail);
        	detailIv.setVisibility(View.VISIBLE);
        	TextView detailTv = (TextView)findViewById(R.id.tv_detail);
        	detailTv.setVisibility(View.VISIBLE);
        	detailTv.setOnClickListener(this);
        	// Reached only with flag "mine2", so rightTv was set up above. The delete action is
        	// offered through tv_detail instead.
        	rightTv.setVisibility(View.GONE);
        }else{
        	ptimeTv.setText(getIntent().getStringExtra("ptime"));
        }
        
        if(TextUtils.isEmpty(getIntent().getStringExtra("title"))){
        	titleRl.setVisibility(View.GONE);
        }else{
        	titleTv.setText(getIntent().getStringExtra("title"));
        }
        contentTv.setText(getIntent().getStringExtra("content"));
        
        // Image paths are the stored "imageServer" preference joined directly to the extra. For
        // example, prefix "P" and path "x.jpg" give "Px.jpg", so any separator must already be in
        // one of them.
        imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)+getIntent().getStringExtra("head"), headIv, null, true,false);
        
        // The photo view stays hidden unless a "picUrl" extra is present.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))){
        	photoIv.setVisibility(View.VISIBLE);
        	imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)+getIntent().getStringExtra("picUrl"), photoIv, null, false,false);
        }

        // Shown before the reply request, and dismissed by handlerForProjectList when the result
        // arrives. The last two arguments make it indeterminate and cancelable.
        progressDialog = ProgressDialog.show(HelpDetailActivity.this, "", "", true, true);
        DataUtils.getHelpReplyList(HelpDetailActivity.this, getIntent().getStringExtra("uuid"), SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), 1, handlerForProjectList);
		

        sendBtn = (Button)findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        sendEt = (EditText)findViewById(R.id.et_send);
        
        detail3Rl = (LinearLayout)findViewById(R.id.rl_detail3);
        
        detail4Rl = (RelativeLayout)findViewById(R.id.rl_detail4);
        // The reply panel starts hidden. rl_send shows it, and btn_send or the back key hide it.
        detail4Rl.setVisibility(View.GONE);
        
        sendRl = (RelativeLayout)findViewById(R.id.rl_send);
        sendRl.setOnClickListener(this);
        if("mine2".equals(getIntent().getStringExtra("flag"))){
        	sendRl.setVisibility(View.GONE);
        }
        
        totalTv = (TextView)findViewById(R.id.tv_total2);
        
        // Tapping the author's avatar opens PersonInfoActivity with flag "fm" for the "fmUuid"
        // extra.
        headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpDetailActivity.this,PersonInfoActivity.class);
				intent.putExtra("flag","fm");
				intent.putExtra("uuid",getIntent().getStringExtra("fmUuid"));
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Only result code 0 is rendered, and other codes just dismiss the progress dialog. It sets
	 * the reply count, clears detail3Rl and inflates one row per reply, so a reload after posting
	 * replaces the rows instead of appending.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(null!=progressDialog && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(msg.what==0){
				final LinkedList<Reply> projectTempList = (LinkedList<Reply>) msg.obj;
				totalTv.setText(String.valueOf(projectTempList.size()));
				detail3Rl.removeAllViews();
				for(int i=0;i<projectTempList.size();i++){
					// Inflated with no parent, so the root layout params from the row XML are not
					// applied. addView then uses default params.
					View view = LayoutInflater.from(HelpDetailActivity.this).inflate(R.layout.activity_gg_detail_item, null);
					TextView nameTv = (TextView)view.findViewById(R.id.tv_name);
					nameTv.setText(projectTempList.get(i).getSourceName());
					TextView contentTv = (TextView)view.findViewById(R.id.tv_content);
					contentTv.setText(projectTempList.get(i).getContent());
					TextView timeTv = (TextView)view.findViewById(R.id.tv_time);
					timeTv.setText(projectTempList.get(i).getTime());
					ImageView headIv = (ImageView)view.findViewById(R.id.iv_head);
					
					imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)+projectTempList.get(i).getHeadShot(), headIv, null, true,false);
					detail3Rl.addView(view);
					// the tag carries the reply index for the click handler
					headIv.setTag(""+i);
					// The row index is parsed back from the tag and looked up in the final list.
					// For example, the third row has tag "2" and opens the profile of
					// projectTempList.get(2).getSourceUuid().
					headIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HelpDetailActivity.this,PersonInfoActivity.class);
							intent.putExtra("flag","fm");
							intent.putExtra("uuid",projectTempList.get(Integer.parseInt(v.getTag().toString())).getSourceUuid());
							startActivity(intent);
							
						}
					});
				}
			}
			
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		// tv_detail is shown only with flag "mine2". Tapping it asks to confirm deletion of the
		// post.
		case R.id.tv_detail:
			showGestureForgetPWDTips(getIntent().getStringExtra("uuid"));
			break;
		case R.id.tv_right:
			if("mine2".equals(getIntent().getStringExtra("flag"))){
				showGestureForgetPWDTips(getIntent().getStringExtra("uuid"));
			}else{
				showGestureForgetPWDTips(getIntent().getStringExtra("uuid"));
			}
			break;
			
		case R.id.rl_send:
			// Clears any earlier text before the reply panel is shown.
			sendEt.setText("");
			detail4Rl.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send:
			String content = sendEt.getText().toString();
			// Only empty text is rejected. Whitespace-only text passes TextUtils.isEmpty and is
			// sent. On rejection the panel stays open.
			if(TextUtils.isEmpty(content)){
				ToastWidget.newToast("回复内容不能为空", HelpDetailActivity.this);
				break;
			}
			progressDialog = ProgressDialog.show(HelpDetailActivity.this, "", "", true, true);
			// Flag "mine2" posts through addSuggestReply, and other flags post through
			// addHelpReply. Both report to handlerForSetPWD.
			if("mine2".equals(getIntent().getStringExtra("flag"))){
				DataUtils.addSuggestReply(getIntent().getStringExtra("uuid"), content, SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), handlerForSetPWD,HelpDetailActivity.this) ;
			}else{
				DataUtils.addHelpReply(getIntent().getStringExtra("uuid"), content, SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), handlerForSetPWD,HelpDetailActivity.this) ;
			}
			
			// The panel hides as soon as the request starts, before the result is known.
			detail4Rl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Handles the reply result. Code 0 shows a toast and fetches the list again with a fresh
	 * progress dialog. Code 1 shows the message from obj, and code 2 shows the network-error text.
	 * Any other code only dismisses the dialog.
	 */
	private Handler handlerForSetPWD = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(null!=progressDialog && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(msg.what==0){
				ToastWidget.newToast("回复成功", HelpDetailActivity.this);
				progressDialog = ProgressDialog.show(HelpDetailActivity.this, "", "", true, true);
		        DataUtils.getHelpReplyList(HelpDetailActivity.this, getIntent().getStringExtra("uuid"), SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), 1, handlerForProjectList);
		        
			}else if(1==msg.what){
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			}else if(2==msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}

		}

	};
	
	/**
	 * Handles the delete result. Code 0 shows a toast and closes the screen. Code 1 shows the
	 * message from obj, code 2 shows the network-error text, and the screen stays open for both.
	 */
	private Handler handlerForSetDel = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(null!=progressDialog && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(msg.what==0){
				ToastWidget.newToast("删除成功", HelpDetailActivity.this);
				HelpDetailActivity.this.finish();
			}else if(1==msg.what){
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			}else if(2==msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}

		}

	};
	
	private Handler handlerForGG = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
		}
		
	};
	
	/**
	 * Back on key-down is consumed here: it hides the reply panel if it is shown and otherwise
	 * finishes. All other events, including back key-up, go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {		
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
            	if(detail4Rl.isShown()){
            		detail4Rl.setVisibility(View.GONE);
            	}else{
            		this.finish();
            	}
            	
                ret = true;
                break;            
            }
        }
        if (!ret) {
            ret = super.dispatchKeyEvent(event);
        }
        
        return ret;

	}
	
	/**
	 * Builds the delete confirmation. The confirm label sits on the negative button and cancel on
	 * the positive one. On confirm it shows the progress dialog and calls delHelp for flag "mine"
	 * or delComplain for "mine2". It is reachable only with those two flags, through tv_right or
	 * tv_detail.
	 */
	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(final String uuid) {
		
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				this);
		customBuilder
				.setMessage("确定要删除吗")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								progressDialog = ProgressDialog.show(HelpDetailActivity.this, "", "", true, true);
								if("mine".equals(getIntent().getStringExtra("flag"))){
									DataUtils.delHelp(uuid, SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), handlerForSetDel,HelpDetailActivity.this) ;
								}else if("mine2".equals(getIntent().getStringExtra("flag"))){
									DataUtils.delComplain(uuid, SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this), handlerForSetDel,HelpDetailActivity.this) ;
								}
								
							}

						})
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});

		Dialog dialog = customBuilder.create();

		dialog.show();

		// The window attributes change after show(). The dialog is pinned left at x = 5 and is
		// width minus 10 wide, leaving 5 px on each side. For example, a 1080 px screen gives a
		// 1070 px dialog.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width-10;

		dialogWindow.setAttributes(lp);
	}
}
