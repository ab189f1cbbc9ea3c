/*
 * Runs a compose screen where the user writes text, attaches up to nine pictures and submits both.
 * The selected pictures live in the static list Bimp.tempSelectBitmap, and photo4Upload redraws a
 * three-by-three grid from it on creation, on every resume and after each removal. The first empty
 * cell opens a camera-or-album dialog. On submit, each picture is uploaded on its own, and
 * uploadHandler collects the returned URLs. Once the count matches the selection, it joins them
 * with ";" and posts text plus URLs, whose reply reaches submitHandler, which closes the screen on
 * success.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.Bimp;
import com.elreza.zmkm.model.ImageItem;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.LatestRequest;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;

/**
 * 随手拍页面
 */
public class SspActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv, rightTv;
	private EditText contentEdt;
	/**
	 * photo_layout holds three row containers of three cells each; rows are shown or hidden as
	 * whole units by photo4Upload.
	 */
	private LinearLayout photo_layout,photo_sub1_layout,photo_sub2_layout,photo_sub3_layout;
	/**
	 * Grid cells in reading order: photo1 to photo3 sit in the first row, photo4 to photo6 in the
	 * second, photo7 to photo9 in the third, so cell N shows list item N-1.
	 */
	private RelativeLayout photo1,photo2,photo3,photo4,photo5,photo6,photo7,photo8,photo9;

	/**
	 * Remove buttons; tapping closeImgN deletes list index N-1, and the button is hidden on the
	 * cell that currently acts as the add slot.
	 */
	private ImageView closeImg1,closeImg2,closeImg3,closeImg4,closeImg5,closeImg6,closeImg7,closeImg8,closeImg9;
	/**
	 * Picture views for the nine cells; each shows either a selected bitmap or the placeholder
	 * that opens the add dialog.
	 */
	private ImageView photoImg1,photoImg2,photoImg3,photoImg4,photoImg5,photoImg6,photoImg7,photoImg8,photoImg9;

	/**
	 * Read from the launching intent's "filename" extra in initView.
	 */
	private String filename;
	
	/**
	 * Created by each submission and dismissed by uploadHandler on a failure reply or by
	 * submitHandler on any reply.
	 */
	private ProgressDialog progressDialog;

    /**
     * Only used to post the grid redraw from onResume onto the main looper.
     */
    private Handler mHandler = new Handler() {
    };
    /**
     * URLs returned by image uploads for the current submission, in the order their replies
     * arrive; cleared when a submission starts and whenever an upload reports failure.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();
    /**
     * Receives one reply per image upload: what 0 carries a URL string in obj, what 1 is a
     * failure, what 2 is a network error.
     */
    private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				picUrlList.add((String)msg.obj);
				// The post fires only when every selected picture has reported a URL, e.g. with
				// three pictures the first two replies just add to the list and the third triggers
				// the join and post.
				if(picUrlList.size() == Bimp.tempSelectBitmap.size()) {
					String mPicUrl = "";
					// Joins URLs with ";" and no trailing separator, e.g. "a", "b", "c" become
					// "a;b;c"; a single URL is used unchanged.
					for(int i = 0; i < picUrlList.size(); i++) {
						if(i == 0) {
							mPicUrl = picUrlList.get(i);
						}else {
							mPicUrl = mPicUrl.concat(";" + picUrlList.get(i));
						}
					}
					// The text is read again at this moment, so edits made while uploads were
					// running are what gets posted; the server reply goes to submitHandler.
					DataUtils.postSsp(SharedPreferencesUtils.getSharedPreferences("authToken", SspActivity.this), contentEdt.getEditableText().toString(), mPicUrl, submitHandler, SspActivity.this);
				}
			}else if(1 == msg.what) {
				uploadFailed = true;
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();;
				}
				picUrlList.clear();
			}else if(2 == msg.what) {
				uploadFailed = true;
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();;
				}
				picUrlList.clear();
				ToastWidget.newToast(getResources().getString(R.string.net_error), 
						SspActivity.this);
			}
		}
    };
    /**
     * Reset to false at the start of each submission and set to true by failure replies; the
     * upload loop checks it before sending each image.
     */
    private boolean uploadFailed = false;
    /**
     * Numbers each submission so that upload replies from an earlier one are ignored.
     */
    private LatestRequest uploadBatch = new LatestRequest();
    /**
     * Handles the reply to the final text-and-URLs post; the progress dialog is closed for every
     * reply code.
     */
    public Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();;
			}
			if(msg.what == 0) {
				// On success the screen closes and the shared selection is emptied so the next
				// compose session starts with no pictures.
				finish();
				Bimp.tempSelectBitmap.clear();
			}else if(2 == msg.what) {
				// Other reply codes besides 0 and 2 only close the dialog.
				ToastWidget.newToast(getResources().getString(R.string.net_error), 
						SspActivity.this);
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initEvent registers listeners on views that initView
        // looks up.
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // onClick tells views apart by identity; the back icon empties the static selection before
        // closing, since the list would otherwise survive this screen.
        if(v == leftIv) {
        	Bimp.tempSelectBitmap.clear();
        	finish();
        }
        else if(v == rightTv) {
        	// Text is mandatory, pictures are optional; an empty or missing text shows a prompt
        	// and nothing is uploaded.
        	if(TextUtils.isEmpty(contentEdt.getEditableText().toString())) {
        		ToastWidget.newToast("请输入文本内容",SspActivity.this);
        	}else{
        		uploadSspdata();
        	}
        }
        else if(v == closeImg1) {
        	// Removing by index shifts later items down, e.g. with three pictures, closing the
        	// second calls remove(1), leaving two, and the redraw moves the former third picture
        	// into cell 2.
        	Bimp.tempSelectBitmap.remove(0);
        	photo4Upload();
        }
        else if(v == closeImg2) {
        	Bimp.tempSelectBitmap.remove(1);
        	photo4Upload();
        }
        else if(v == closeImg3) {
        	Bimp.tempSelectBitmap.remove(2);
        	photo4Upload();
        }
        else if(v == closeImg4) {
        	Bimp.tempSelectBitmap.remove(3);
        	photo4Upload();
        }else if(v == closeImg5) {
        	Bimp.tempSelectBitmap.remove(4);
        	photo4Upload();
        }else if(v == closeImg6) {
        	Bimp.tempSelectBitmap.remove(5);
        	photo4Upload();
        }else if(v == closeImg7) {
        	Bimp.tempSelectBitmap.remove(6);
        	photo4Upload();
        }else if(v == closeImg8) {
        	Bimp.tempSelectBitmap.remove(7);
        	photo4Upload();
        }else if(v == closeImg9) {
        	Bimp.tempSelectBitmap.remove(8);
        	photo4Upload();
        }
    }

    private void initView() {
        // Stored from the intent before the layout is inflated.
        filename = getIntent().getStringExtra("filename");

        setContentView(R.layout.activity_ssp);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        // Header controls are found inside the rl_header container; leftIv becomes the visible
        // back icon.
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("随手拍");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.gray1));
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(getString(R.string.submit));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        
        contentEdt = (EditText) findViewById(R.id.ssp_content_edt);
        
        photo_layout = (LinearLayout) findViewById(R.id.photo_layout);
        // Row containers are looked up inside photo_layout, and each cell inside its own row, so
        // the per-cell ids photo_img_item_src and photo_img_item_close can repeat across cells.
        photo_sub1_layout = (LinearLayout) photo_layout.findViewById(R.id.photo_sub1_layout);
        photo_sub2_layout = (LinearLayout) photo_layout.findViewById(R.id.photo_sub2_layout);
        photo_sub3_layout = (LinearLayout) photo_layout.findViewById(R.id.photo_sub3_layout);

        photo1 = (RelativeLayout) photo_sub1_layout.findViewById(R.id.layout_photo1);
        photo2 = (RelativeLayout) photo_sub1_layout.findViewById(R.id.layout_photo2);
        photo3 = (RelativeLayout) photo_sub1_layout.findViewById(R.id.layout_photo3);
        photo4 = (RelativeLayout) photo_sub2_layout.findViewById(R.id.layout_photo4);
        photo5 = (RelativeLayout) photo_sub2_layout.findViewById(R.id.layout_photo5);
        photo6 = (RelativeLayout) photo_sub2_layout.findViewById(R.id.layout_photo6);
        photo7 = (RelativeLayout) photo_sub3_layout.findViewById(R.id.layout_photo7);
        photo8 = (RelativeLayout) photo_sub3_layout.findViewById(R.id.layout_photo8);
        photo9 = (RelativeLayout) photo_sub3_layout.findViewById(R.id.layout_photo9);
        
        photoImg1 = (ImageView) photo1.findViewById(R.id.photo_img_item_src);
        closeImg1 = (ImageView) photo1.findViewById(R.id.photo_img_item_close);
        
        photoImg2 = (ImageView) photo2.findViewById(R.id.photo_img_item_src);
        closeImg2 = (ImageView) photo2.findViewById(R.id.photo_img_item_close);
        
        photoImg3 = (ImageView) photo3.findViewById(R.id.photo_img_item_src);
        closeImg3 = (ImageView) photo3.findViewById(R.id.photo_img_item_close);
        
        photoImg4 = (ImageView) photo4.findViewById(R.id.photo_img_item_src);
        closeImg4 = (ImageView) photo4.findViewById(R.id.photo_img_item_close);
        
        photoImg5 = (ImageView) photo5.findViewById(R.id.photo_img_item_src);
        closeImg5 = (ImageView) photo5.findViewById(R.id.photo_img_item_close);
        
        photoImg6 = (ImageView) photo6.findViewById(R.id.photo_img_item_src);
        closeImg6 = (ImageView) photo6.findViewById(R.id.photo_img_item_close);
        
        photoImg7 = (ImageView) photo7.findViewById(R.id.photo_img_item_src);
        closeImg7 = (ImageView) photo7.findViewById(R.id.photo_img_item_close);
        
        photoImg8 = (ImageView) photo8.findViewById(R.id.photo_img_item_src);
        closeImg8 = (ImageView) photo8.findViewById(R.id.photo_img_item_close);
        
        photoImg9 = (ImageView) photo9.findViewById(R.id.photo_img_item_src);
        closeImg9 = (ImageView) photo9.findViewById(R.id.photo_img_item_close);
        
        // Draws the grid from whatever is already in the static selection when the screen is
        // created.
        this.photo4Upload();
    }

    /**
     * One listener, this activity, serves the header controls and all nine remove buttons;
     * add-photo clicks use a separate AddPhotoClickListener set during redraws.
     */
    private void initEvent() {
        leftIv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        closeImg1.setOnClickListener(this);
        closeImg2.setOnClickListener(this);
        closeImg3.setOnClickListener(this);
        closeImg4.setOnClickListener(this);
        closeImg5.setOnClickListener(this);
        closeImg6.setOnClickListener(this);
        closeImg7.setOnClickListener(this);
        closeImg8.setOnClickListener(this);
        closeImg9.setOnClickListener(this);
    }
    
    /**
     * 根据已选图片数量刷新图片格子的显示，最后一个空格子用于添加图片
     */
    public void photo4Upload() {
    	// The switch on the selection size picks a layout. Each case fills cells 1 to N with
    	// bitmaps, shows their remove buttons and turns cell N+1 into the add slot. Rows appear as
    	// needed: sizes 0 to 2 use one row, 3 to 5 use two, and 6 to 9 use three. A size above
    	// nine matches no case and leaves the grid unchanged.
    	switch (Bimp.tempSelectBitmap.size()) {
	       // With nothing selected only cell 1 is visible, acting as the add slot with its remove
	       // button hidden.
	       case 0:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       // INVISIBLE rather than GONE keeps hidden rows and cells taking up their space, so
		       // the grid's size stays the same as pictures are added.
		       photo_sub2_layout.setVisibility(View.INVISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.INVISIBLE);
		       photo3.setVisibility(View.INVISIBLE);
		       
	    	   photoImg1.setImageResource(R.drawable.picture);
	    	   photoImg1.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg1.setVisibility(View.INVISIBLE);
	    	break;
	       case 1:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.INVISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.INVISIBLE);
		       
	    	   // Bitmaps come from ImageItem.getBitmap on the shared list, so the list must still
	    	   // hold at least as many items as the case number when this runs.
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg2.setImageResource(R.drawable.picture);
	    	   photoImg2.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg2.setVisibility(View.INVISIBLE);
	    	break;
	       case 2:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.INVISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg3.setImageResource(R.drawable.picture);
	    	   photoImg3.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg3.setVisibility(View.INVISIBLE);
	    	break;
	       // At three pictures the add slot wraps to photo4, the first cell of the second row,
	       // which becomes visible; the third row stays hidden and its cells are not touched.
	       case 3:
		       photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.INVISIBLE);
		       photo6.setVisibility(View.INVISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg4.setImageResource(R.drawable.picture);
	    	   photoImg4.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg4.setVisibility(View.INVISIBLE);
	    	break;
	       // For example, with four pictures rows one and two show, cells 1 to 4 hold bitmaps,
	       // cell 5 is the add slot and cell 6 is hidden.
	       case 4:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.INVISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg5.setImageResource(R.drawable.picture);
	    	   photoImg5.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg5.setVisibility(View.INVISIBLE);
	    	break;
	       case 5:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.INVISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.VISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   photoImg5.setImageBitmap(Bimp.tempSelectBitmap.get(4).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   closeImg5.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg6.setImageResource(R.drawable.picture);
	    	   photoImg6.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg6.setVisibility(View.INVISIBLE);
	    	break;
	       // At six pictures the add slot wraps to photo7, so the third row is shown.
	       case 6:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.VISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.VISIBLE);
		       photo7.setVisibility(View.VISIBLE);
		       photo8.setVisibility(View.INVISIBLE);
		       photo9.setVisibility(View.INVISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   photoImg5.setImageBitmap(Bimp.tempSelectBitmap.get(4).getBitmap());
	    	   photoImg6.setImageBitmap(Bimp.tempSelectBitmap.get(5).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   closeImg5.setVisibility(View.VISIBLE);
	    	   closeImg6.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg7.setImageResource(R.drawable.picture);
	    	   photoImg7.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg7.setVisibility(View.INVISIBLE);
	    	break;
	       case 7:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.VISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.VISIBLE);
		       photo7.setVisibility(View.VISIBLE);
		       photo8.setVisibility(View.VISIBLE);
		       photo9.setVisibility(View.INVISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   photoImg5.setImageBitmap(Bimp.tempSelectBitmap.get(4).getBitmap());
	    	   photoImg6.setImageBitmap(Bimp.tempSelectBitmap.get(5).getBitmap());
	    	   photoImg7.setImageBitmap(Bimp.tempSelectBitmap.get(6).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   closeImg5.setVisibility(View.VISIBLE);
	    	   closeImg6.setVisibility(View.VISIBLE);
	    	   closeImg7.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg8.setImageResource(R.drawable.picture);
	    	   photoImg8.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg8.setVisibility(View.INVISIBLE);
	    	break;
	       case 8:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.VISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.VISIBLE);
		       photo7.setVisibility(View.VISIBLE);
		       photo8.setVisibility(View.VISIBLE);
		       photo9.setVisibility(View.VISIBLE);
		       
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   photoImg5.setImageBitmap(Bimp.tempSelectBitmap.get(4).getBitmap());
	    	   photoImg6.setImageBitmap(Bimp.tempSelectBitmap.get(5).getBitmap());
	    	   photoImg7.setImageBitmap(Bimp.tempSelectBitmap.get(6).getBitmap());
	    	   photoImg8.setImageBitmap(Bimp.tempSelectBitmap.get(7).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   closeImg5.setVisibility(View.VISIBLE);
	    	   closeImg6.setVisibility(View.VISIBLE);
	    	   closeImg7.setVisibility(View.VISIBLE);
	    	   closeImg8.setVisibility(View.VISIBLE);
	    	   
	    	   photoImg9.setImageResource(R.drawable.picture);
	    	   photoImg9.setOnClickListener(new AddPhotoClickListener());
	    	   closeImg9.setVisibility(View.INVISIBLE);
	       break;
               // A full selection of nine leaves no add slot: every cell shows a picture with its
               // remove button, so no further pictures can be added from this screen.
               case 9:
	    	   photo_sub1_layout.setVisibility(View.VISIBLE);
		       photo_sub2_layout.setVisibility(View.VISIBLE);
		       photo_sub3_layout.setVisibility(View.VISIBLE);
		       photo1.setVisibility(View.VISIBLE);
		       photo2.setVisibility(View.VISIBLE);
		       photo3.setVisibility(View.VISIBLE);
		       photo4.setVisibility(View.VISIBLE);
		       photo5.setVisibility(View.VISIBLE);
		       photo6.setVisibility(View.VISIBLE);
		       photo7.setVisibility(View.VISIBLE);
		       photo8.setVisibility(View.VISIBLE);
		       photo9.setVisibility(View.VISIBLE);
	    	   photoImg1.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
	    	   photoImg2.setImageBitmap(Bimp.tempSelectBitmap.get(1).getBitmap());
	    	   photoImg3.setImageBitmap(Bimp.tempSelectBitmap.get(2).getBitmap());
	    	   photoImg4.setImageBitmap(Bimp.tempSelectBitmap.get(3).getBitmap());
	    	   photoImg5.setImageBitmap(Bimp.tempSelectBitmap.get(4).getBitmap());
	    	   photoImg6.setImageBitmap(Bimp.tempSelectBitmap.get(5).getBitmap());
	    	   photoImg7.setImageBitmap(Bimp.tempSelectBitmap.get(6).getBitmap());
	    	   photoImg8.setImageBitmap(Bimp.tempSelectBitmap.get(7).getBitmap());
	    	   photoImg9.setImageBitmap(Bimp.tempSelectBitmap.get(8).getBitmap());
	    	   closeImg1.setVisibility(View.VISIBLE);
	    	   closeImg2.setVisibility(View.VISIBLE);
	    	   closeImg3.setVisibility(View.VISIBLE);
	    	   closeImg4.setVisibility(View.VISIBLE);
	    	   closeImg5.setVisibility(View.VISIBLE);
	    	   closeImg6.setVisibility(View.VISIBLE);
	    	   closeImg7.setVisibility(View.VISIBLE);
	    	   closeImg8.setVisibility(View.VISIBLE);
	    	   closeImg9.setVisibility(View.VISIBLE);
	    	break;
	}
    }
    
    /**
     * Attached to whichever cell is the current add slot; any tap opens the camera-or-album
     * dialog.
     */
    private class AddPhotoClickListener implements OnClickListener {
		public AddPhotoClickListener() {
		}

		@Override
		public void onClick(View v) {
			showDialog();
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground the grid is rebuilt from the static
        // selection; posting runs the redraw on a later turn of the main looper, after onResume
        // has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                photo4Upload();
            }
        });
    }
	private void showDialog(){
		// Two-button dialog: the OK button opens the camera screen, the cancel button opens the
		// album list.
		final CustomDialog3 cs3 = new CustomDialog3(this,2);
		cs3.setTipMsg("添加照片");
		cs3.setOKText("拍照");
		cs3.setCancleText("从相册中选取");
		// One Intent is shared by both buttons; each sets its own target class before starting,
		// and each dismisses the dialog afterwards.
		final Intent intent=new Intent();
		cs3.setOkBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(SspActivity.this, CameraActivity.class);
				// The camera screen is told via the "type" extra that it was opened from this
				// screen.
				intent.putExtra("type", "ssp");
				startActivity(intent);
				cs3.dismiss();
			}
		});
		cs3.setCancelBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(SspActivity.this, AlbumListActivity.class);
				startActivity(intent);
				cs3.dismiss();
			}
		});
		cs3.show();
	}

	//先上传图片，上传完成后再上传数据
	private void uploadSspdata(){
		// Each submission starts from a clean state: failure flag off, no collected URLs and a
		// fresh batch, so the completion count in uploadHandler starts at zero.
		uploadFailed = false;
		picUrlList.clear();
		uploadBatch.start();
		// Shows an indeterminate progress dialog with empty title and message that the user can
		// cancel.
		progressDialog=ProgressDialog.show(this,"","",true,true);
		// Token read from shared preferences under "authToken"; it is passed to every image
		// upload.
		String authToken=SharedPreferencesUtils.getSharedPreferences("authToken", this);
		// imgList refers to the shared selection itself, so the completion check in uploadHandler
		// compares against the same list that is being uploaded here.
		ArrayList<ImageItem> imgList=Bimp.tempSelectBitmap;
		// With no images selected, the text is posted straight away; picUrlList was just cleared,
		// so the URL string is "".
		if(imgList.size() == 0) {
			String mPicUrl = "";
			for(int i = 0; i < picUrlList.size(); i++) {
				if(i == 0) {
					mPicUrl = picUrlList.get(i);
				}else {
					mPicUrl = mPicUrl.concat(";" + picUrlList.get(i));
				}
			}
			// Same post call and reply handler as the picture path in uploadHandler, but sent at
			// once because no uploads need to finish first.
			DataUtils.postSsp(SharedPreferencesUtils.getSharedPreferences("authToken", SspActivity.this), contentEdt.getEditableText().toString(), mPicUrl, submitHandler, SspActivity.this);
			
		}else {
			// Upload replies are routed through the handler returned by the current batch rather
			// than straight to uploadHandler.
			Handler batchHandler = uploadBatch.handler(uploadHandler);
			for (ImageItem im:imgList) {
				// If the failure flag is already set when the loop reaches an image, the rest of
				// the images are skipped and collected URLs are discarded.
				if(uploadFailed) {
					picUrlList.clear();
					break;
				}
				// One upload request per selected picture, all with the same token and batch
				// handler; each reply adds at most one URL to picUrlList.
				DataUtils.imageUpload(authToken,im.getBitmap(), batchHandler,this);
			}
		}
	}
}
