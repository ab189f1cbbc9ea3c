/*
 * Shows one of twelve full-screen guide pages, picked by the integer extra "lifeguidetype", and
 * records how the user left it. onCreate binds the views first and then initView fills in the
 * background, title and description for that type and hides one of two button sets. Each way out
 * (close, "not show", top-left close or the back key) writes "1" or "2" into SharedPreferences
 * under a key chosen by the same type, returns result code 100 with the type as "position", and
 * finishes with a slide animation. The decoded background bitmap is kept in a field so onDestroy
 * can recycle it.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class LifePageFirstActivity extends Activity implements
	View.OnClickListener {
    private RelativeLayout mLayout;
    private ImageView mCloseImg, mNotshowImg,mLeftCloseImg, mOpenSoonImg;
    /** 具体内容显示的TextView */
    private TextView mTitleTxt, mDesTxt;
    /**
     * Guide index, 0–11, read once in onCreate; it selects the content in initView and the
     * preference key in setFirstValue/setOtherValue, and is sent back to the caller as "position".
     */
    private int mType;

    // 背景图片
    private Bitmap mBgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lifeguide_new);
	// Must run before initView, which dereferences every view field that setView assigns.
	setView();

	// A missing extra falls back to 0, so a caller that sends nothing gets the first guide page.
	mType = this.getIntent().getIntExtra("lifeguidetype", 0);

	initView(mType);
    }

    private void setView() {

	// 布局文件
	mLayout = (RelativeLayout) findViewById(R.id.guide_main_layout);
	// 标题TextView
	mTitleTxt = (TextView) findViewById(R.id.lifeguide_title_txt);
	// 内容TextView
	mDesTxt = (TextView) findViewById(R.id.lifeguide_des_txt);
	// 关闭ImageView
	mCloseImg = (ImageView) findViewById(R.id.lifeguide_close_img);
	// 开通ImageView
	mOpenSoonImg = (ImageView) findViewById(R.id.lifeguide_opensonn_img);
	// 不再显示ImageView
	mNotshowImg = (ImageView) findViewById(R.id.lifeguide_notshow_img);
	//左上角关闭引导页
	mLeftCloseImg = (ImageView) findViewById(R.id.lifeguide_left_close_img);

	mCloseImg.setOnClickListener(this);
	mNotshowImg.setOnClickListener(this);
	mLeftCloseImg.setOnClickListener(this);
    }

    private void initView(int type) {

	BitmapFactory.Options opts = new BitmapFactory.Options();
	opts.inJustDecodeBounds = false;
	// RGB_565 stores 2 bytes per pixel instead of 4, and the sample size of 2 below halves each
	// side, so a 1080×1920 image decodes to about 540×960, roughly 1 MB instead of about 8 MB at
	// full size and full colour.
	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	// 设置缩小比例
	opts.inSampleSize = 2;// 每隔两个像素取一个点

	// Cases fall into two layouts: 0, 1, 3, 5, 7 and 9 hide the open-soon and top-left close
	// images and keep close and "not show"; 2, 4, 6, 8, 10 and 11 hide close and "not show", so
	// the top-left close or back is the way out there. Cases 1, 2, 4, 6 and 11 share the same
	// background drawable.
	switch (type) {
	case 0:
	    // The bitmap is also stored in mBgBitmap so onDestroy can recycle it. The drawable only
	    // wraps it.
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_zmkm, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_zmkm));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_zmkm));
	    mOpenSoonImg.setVisibility(View.GONE);
	    mLeftCloseImg.setVisibility(View.GONE);
	    break;
	// 社区公告
	case 1:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_sqgg));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_sqgg));

	    mOpenSoonImg.setVisibility(View.GONE);
	    mLeftCloseImg.setVisibility(View.GONE);
	    break;
	// 物业管家
	case 2:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_wygj));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_wygj));

	    // With close and "not show" hidden, this page can only be left through the top-left close
	    // or back, and both write "2" through setOtherValue.
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	//快莓音乐
	case 3:
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_kmyl, opts);
        mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
        mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_kmyl));
        mDesTxt.setText(getResources().getString(R.string.lifefirst_des_kmyl));
        mOpenSoonImg.setVisibility(View.GONE);
        mLeftCloseImg.setVisibility(View.GONE);
	    break;
	case 4:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_shsm));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_shsm));
	    
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	case 5:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_fwdj, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_fwdj));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_fwdj));
	    mOpenSoonImg.setVisibility(View.GONE);
	    mLeftCloseImg.setVisibility(View.GONE);
	    break;
	case 6:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_llhz));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_llhz));
	    
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	// 互吸市区
	case 7:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_hxsq, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_hxsq));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_hxsq));
	    mOpenSoonImg.setVisibility(View.GONE);
	    mLeftCloseImg.setVisibility(View.GONE);
	    break;
	// 交通一脚
	case 8:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_jtyj, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_jtyj));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_jtyj));
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	// 掉件救扣
	case 9:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_djjk, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_djjk));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_djjk));
	    mOpenSoonImg.setVisibility(View.GONE);
	    mLeftCloseImg.setVisibility(View.GONE);
	    break;
	case 10:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_sqjt, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
		    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(
		    R.string.lifefirst_title_jtsk));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_jtsk));
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	case 11:
	    mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
	    mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    mBgBitmap));
	    mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_ssp));
	    mDesTxt.setText(getResources().getString(R.string.lifefirst_des_ssp));
	    mCloseImg.setVisibility(View.GONE);
	    mNotshowImg.setVisibility(View.GONE);
	    break;
	// Any other type leaves the layout's own background, text and button visibility, and mBgBitmap
	// stays null, so onDestroy skips the recycle.
	default:
	    break;
	}
    }

    /**
     * Writes "1" under the preference key for the given type. It uses the same twelve keys as
     * setOtherValue, so whichever of the two runs last for a type decides the stored value. An
     * unknown type writes nothing.
     */
    private void setFirstValue(int type) {
	switch (type) {
	case 0:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.zmkm", "1", this);
	    break;
	// 社区公告
	case 1:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.sqgg", "1", this);
	    break;
	// 物业管家
	case 2:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.wygj", "1", this);
	    break;
	//快莓音乐
        case 3:
            SharedPreferencesUtils.setSharedPreferences(
                    "com.elreza.zmkm.lifeguide.kmyl", "1", this);
            break;
        case 4:
            SharedPreferencesUtils.setSharedPreferences(
                    "com.elreza.zmkm.lifeguide.shsm", "1", this);
            break;
	case 5:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.fwdj", "1", this);
	    break;
	case 6:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.llhz", "1", this);
	    break;
	// 互吸市区
	case 7:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.hxsq", "1", this);
	    break;
	// 交通一脚
	case 8:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.jtyj", "1", this);
	    break;
	// 掉件救扣
	case 9:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.djjk", "1", this);
	    break;
	case 10:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.jtsk", "1", this);
	    break;
	case 11:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.ssp", "1", this);
	    break;
	default:
	    break;
	}
    }
    
    /**
     * Writes "2" under the same per-type key that setFirstValue uses. This is called on close,
     * top-left close and back, so it replaces an earlier "1" for that type.
     */
    private void setOtherValue(int type) {
	switch (type) {
	case 0:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.zmkm", "2", this);
	    break;
	// 社区公告
	case 1:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.sqgg", "2", this);
	    break;
	// 物业管家
	case 2:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.wygj", "2", this);
	    break;
	//快莓音乐
        case 3:
            SharedPreferencesUtils.setSharedPreferences(
                    "com.elreza.zmkm.lifeguide.kmyl", "2", this);
            break;
        case 4:
            SharedPreferencesUtils.setSharedPreferences(
                    "com.elreza.zmkm.lifeguide.shsm", "2", this);
            break;
	case 5:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.fwdj", "2", this);
	    break;
	case 6:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.llhz", "2", this);
	    break;
	// 互吸市区
	case 7:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.hxsq", "2", this);
	    break;
	// 交通一脚
	case 8:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.jtyj", "2", this);
	    break;
	// 掉件救扣
	case 9:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.djjk", "2", this);
	    break;
	case 10:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.jtsk", "2", this);
	    break;
	case 11:
	    SharedPreferencesUtils.setSharedPreferences(
		    "com.elreza.zmkm.lifeguide.ssp", "2", this);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onClick(View v) {

	int viewid = v.getId();

	// The intent only carries the result extras back through setResult. Its MainActivity target is
	// never started from here.
	Intent data = new Intent(LifePageFirstActivity.this,
		MainActivity.class);

	switch (viewid) {
	case R.id.lifeguide_close_img:
	    // The preference is written and the result set before finish(), so both are in place by
	    // the time the caller receives result code 100.
	    data.putExtra("position", mType);
	    setOtherValue(mType);
	    setResult(100, data);
	    finish();
	    this.overridePendingTransition(R.anim.slide_in_from_bottom,
		    R.anim.slide_out_to_top);
	    break;
	// Only this branch writes "1"; it is reachable only for types whose layout keeps the "not
	// show" image visible.
	case R.id.lifeguide_notshow_img:
	    setFirstValue(mType);
	    data.putExtra("position", mType);
	    setResult(100, data);
	    finish();
	    this.overridePendingTransition(R.anim.slide_in_from_bottom,
		    R.anim.slide_out_to_top);
	    break;
	// Handles the same way as the close image; this image is shown only for the types that hide
	// the other two buttons.
	case R.id.lifeguide_left_close_img:
        data.putExtra("position", mType);
        setOtherValue(mType);
        setResult(100, data);
        finish();
        this.overridePendingTransition(R.anim.slide_in_from_bottom,
        R.anim.slide_out_to_top);
        break;
		
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back is treated like a close: it stores "2" and returns the same result, instead of the
	// default back handling that would finish with no result data.
	if (keyCode == KeyEvent.KEYCODE_BACK) {

	    Intent data = new Intent(LifePageFirstActivity.this,
		    MainActivity.class);

	    setOtherValue(mType);
	    data.putExtra("position", mType);

	    setResult(100, data);
	    finish();
	    this.overridePendingTransition(R.anim.slide_in_from_bottom,
		    R.anim.slide_out_to_top);

	}

	// Returns true for the back key; other keys go to the default handling.
	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	// The isRecycled check and the reset to null keep a second pass from recycling the same bitmap
	// twice; null also covers types that decoded nothing.
	if(mBgBitmap!=null&&!mBgBitmap.isRecycled()){
	    mBgBitmap.recycle();
	    mBgBitmap = null;
	}
	
	// Only requests a collection after the bitmap's pixel memory has been released; the runtime
	// may ignore it.
	System.gc();
	
    }
}
