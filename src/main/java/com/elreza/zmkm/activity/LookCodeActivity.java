/*
 * Shows a 2D barcode image built from the "url" intent extra. The screen closes with a slide-down
 * animation when the touch area, the get area or the back key is used. An image cache limited to a
 * quarter of app memory is set up at creation, flushed on pause and closed on destroy.
 */
package com.elreza.zmkm.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.OtherHelper;

public class LookCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageFetcher imageFetcher;// 创建缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_code);

		// 实例化缓存
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache
													// to 25% of app
													// memory
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		ImageView code_iv = (ImageView) this.findViewById(R.id.iv_code);
		code_iv.setBackgroundResource(R.color.white);
		Bitmap bit = null;
		try {
			// If encoding throws, bit stays null and the ImageView gets no bitmap, so only the
			// white background shows.
			bit = OtherHelper.Create2DCode(getIntent().getStringExtra("url"));
		} catch (WriterException e1) {

			e1.printStackTrace();
		}
		code_iv.setImageBitmap(bit);

		RelativeLayout ll = (RelativeLayout) this.findViewById(R.id.rl_touch);
		ll.setOnClickListener(this);
		RelativeLayout getll = (RelativeLayout) this.findViewById(R.id.rl_get);
		getll.setOnClickListener(this);

	}

	public void onPause() {
		super.onPause();
		// The null checks let pause and destroy run safely even if creation never reached the
		// fetcher setup.
		if (imageFetcher != null) {
			imageFetcher.flushCache();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_touch:

			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		case R.id.rl_get:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		case R.id.rl_send_cancel:
			finish();
			break;

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding the key finishes
		// the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
		}
		// Returns true for the back key; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
