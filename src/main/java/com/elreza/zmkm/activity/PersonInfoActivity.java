/*
 * Shows another member's profile, looked up by the "uuid" extra. Each onResume opens a progress
 * dialog and asks DataUtils.memberPm or memberFm, chosen by the "flag" extra, to reply to
 * handlerForSetDel. The handler closes the dialog and, on what 0, fills the views from the
 * returned User. On what 1 it tries the other lookup once, with time recording that the retry was
 * made. Only after a User has loaded does the send-message button open ChatActivity.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

/**
 * Description:个人信息界面
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener{
	//头部
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv, rightTv;
	//内容
	private RelativeLayout messageRl, r1Rl, r2Rl;
	private TextView nameTv, desTv, jobTv, dutyTv;
	private ImageView headIv, sexIv;
	private EditText addressEt,communityEt;
	//其他
	private ImageFetcher imageFetcher;
	private User user;
	/**
	 * Retry state for the current lookup: 0 means the first request is pending, 1 means the
	 * fallback request has already been sent.
	 */
	private int time=0;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// Thumbnail cache named "thumbs" that may use a quarter of the memory cache; the fetcher
		// loads the avatar once user data arrives.
		ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f); 
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);
		headRl=(RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		leftIv=(ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv=(TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(getResources().getString(R.string.personinfoactivity_title));
		middleTv.setTextColor(getResources().getColor(R.color.gray1));
		rightTv=(TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(getResources().getString(R.string.personinfoactivity_sendmesssage));
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(this);
		ImageView wi = (ImageView) findViewById(R.id.white_line);
		wi.setVisibility(View.GONE);
		//内容
		nameTv=(TextView) findViewById(R.id.tv_name);
		headIv=(ImageView) findViewById(R.id.iv_head);
		sexIv=(ImageView) findViewById(R.id.iv_sex);
		desTv=(TextView) findViewById(R.id.tv_des);
		addressEt=(EditText) findViewById(R.id.et_name52);
		// The address and community fields are display-only; the handler disables them again
		// before filling them.
		addressEt.setEnabled(false);
		communityEt=(EditText) findViewById(R.id.et_shenfen2);
		communityEt.setEnabled(false);
		jobTv=(TextView) findViewById(R.id.et_phone2);
		dutyTv=(TextView) findViewById(R.id.et_zhize);
		r1Rl=(RelativeLayout) findViewById(R.id.rl_4_3);
		r2Rl=(RelativeLayout) findViewById(R.id.rl_4_4);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Reset so each resume gets its own single fallback attempt.
		time=0;
		// Indeterminate and cancelable; every handler message dismisses it.
		progressDialog = ProgressDialog.show(this, "", "", true, true);
		if("pm".equals(getIntent().getStringExtra("flag"))){
			DataUtils.memberPm(PersonInfoActivity.this, getIntent().getStringExtra("uuid"),handlerForSetDel);
		}else if("fm".equals(getIntent().getStringExtra("flag"))){
			DataUtils.memberFm(PersonInfoActivity.this,getIntent().getStringExtra("uuid"), handlerForSetDel);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// user stays null until a what 0 reply arrives, so tapping before the profile loads
			// does nothing.
			if(user==null) break;
			time=0;
			Intent intent=new Intent(PersonInfoActivity.this,ChatActivity.class);
			// The chat target is the same uuid this profile was opened with.
			intent.putExtra("tuuid", getIntent().getStringExtra("uuid"));
			intent.putExtra("nickname", user.getName());
			startActivity(intent);
			break;
		default:
			break;
		}	
	}
	private Handler handlerForSetDel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismiss before branching so that failure replies also close the dialog.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(msg.what==0){
				user=(User) msg.obj;
				nameTv.setText(user.getNickname());
				// The avatar URL is the stored "imageServer" preference with the user's picture
				// path appended.
				imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", PersonInfoActivity.this)+user.getPicurl(), headIv, null,true,false);
				// A sex value of 1 shows the male icon; any other value shows the female icon.
				if(1==user.getSex()){
					sexIv.setBackgroundResource(R.drawable.male);
				}else{
					sexIv.setBackgroundResource(R.drawable.female);
				}
				if(TextUtils.isEmpty(user.getSignature())){
					desTv.setText("这位大大很任性，什么都没留下~");
				}else{
					desTv.setText(user.getSignature());
				}
				addressEt.setEnabled(false);
				// Region parts joined with single spaces, e.g. "A", "B", "C" gives "A B C".
				addressEt.setText(user.getProvince()+" "+user.getCity()+" "+user.getArea());
				communityEt.setEnabled(false);
				communityEt.setText(user.getCommunityName());
				// An empty job hides the whole row instead of showing a blank value.
				if(TextUtils.isEmpty(user.getJob())){
					r1Rl=(RelativeLayout) findViewById(R.id.rl_4_3);
					r1Rl.setVisibility(View.GONE);
				}else{
					jobTv.setText(user.getJob());
				}
				if(TextUtils.isEmpty(user.getDuty())){
					r2Rl=(RelativeLayout) findViewById(R.id.rl_4_4);
					r2Rl.setVisibility(View.GONE);
				}else{
					dutyTv.setText(user.getDuty());
				}
			}else if(1==msg.what){
				// Trace with flag "pm": memberPm replies 1 while time is 0, so time becomes 1 and
				// memberFm is asked. A second reply of 1 shows the toast and hides the sc_6
				// section.
				if(1==time){
					ToastWidget.newToast("该用户不在该社区", PersonInfoActivity.this);
					if(messageRl!=null){
						messageRl.setOnClickListener(null);
					}
					findViewById(R.id.sc_6).setVisibility(View.GONE);
				}else{
					time=1;
					if("pm".equals(getIntent().getStringExtra("flag"))){
						DataUtils.memberFm(PersonInfoActivity.this, getIntent().getStringExtra("uuid"),handlerForSetDel);
					}else{
						DataUtils.memberPm(PersonInfoActivity.this, getIntent().getStringExtra("uuid"), handlerForSetDel);
					}
				}
			}else if(2==msg.what){
				
			}
		}
	};
}
