/*
 * Loads pictures for ImageViews on a shared pool of worker threads and hands each finished bitmap
 * to the main thread. A request first tries the memory cache, under a key that includes the
 * processing flags. On a miss it reads the raw bytes from the disk cache file or downloads them,
 * then decodes, scales and reshapes them in process. mRequests holds the last key each view asked
 * for, and a result is set only while that key still matches. Loads use a cache only after
 * addImageCache.
 */
package com.elreza.zmkm.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.elreza.zmkm.utils.OtherHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from HTTP URLs into ImageViews off the main thread: memory cache, then the disk
 * cache file, then a download; the picture is scaled down to the fetcher's size, optionally made
 * round, cut to a mask drawable or greyed, and set on the view unless the view was given another
 * URL meanwhile (list rows are recycled).
 */
public class ImageFetcher {

	/**
	 * Static, so every ImageFetcher shares these three threads: at most three loads run at once in
	 * the process and the rest queue. Daemon threads do not by themselves keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageFetcher");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context mContext;
	private final int mImageSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The request each view shows last; touched on the main thread only. */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
	/**
	 * Null until addImageCache and again after closeCache; while it is null, loads skip both
	 * caches and always download.
	 */
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;

	/**
	 * imageSize: the longest side in pixels a picture is scaled down to; below 2 (the callers
	 * pass 0 or 1) means the screen's longest side.
	 */
	public ImageFetcher(Context context, int imageSize) {
		mContext = context.getApplicationContext();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// A 1080 x 1920 screen with imageSize 0 gives 1920; either way the value is positive,
		// which keeps the halving loop in process finite.
		mImageSize = imageSize > 1 ? imageSize : Math.max(dm.widthPixels, dm.heightPixels);
	}

	/** Uses the process' cache for params (shared per directory, so no retaining fragment is needed; callers pass null). */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		mImageCache = ImageCache.getInstance(params);
	}

	/** The picture shown while a load is running. */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * round: cut to a circle (head pictures); gray: shown in grey (used gifts). loadingBitmap
	 * replaces the setLoadingImage picture for this call when not null.
	 */
	public void loadImage(String url, ImageView imageView, Bitmap loadingBitmap, boolean round, boolean gray) {
		loadImage(url, imageView, loadingBitmap, round, 0, gray);
	}

	/** As above; maskResId (0: none) is a drawable whose shape the picture is cut to, e.g. a chat bubble. */
	public void loadImage(final String url, final ImageView imageView, Bitmap loadingBitmap, final boolean round,
			final int maskResId, final boolean gray) {
		// One memory entry per URL and processing choice: "u#true#0#false" and "u#false#0#false"
		// are separate bitmaps of one download.
		final String key = url + "#" + round + "#" + maskResId + "#" + gray;
		// Read once, so a closeCache while the task runs leaves the task using the cache it
		// started with.
		final ImageCache cache = mImageCache;
		Bitmap cached = cache == null ? null : cache.getBitmapFromMemCache(key);
		if (cached != null) {
			// Clearing the pending key makes a still-running task for an earlier URL of this view
			// drop its result.
			mRequests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		// Set before the empty-URL check, so an empty URL leaves the loading picture showing.
		imageView.setImageBitmap(loadingBitmap != null ? loadingBitmap : mLoadingBitmap);
		if (TextUtils.isEmpty(url)) {
			mRequests.remove(imageView);
			return;
		}
		mRequests.put(imageView, key);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; a failed download or decode gives null, nothing is
				// posted, and the view keeps the loading picture.
				final Bitmap bitmap = process(fetch(url, cache), round, maskResId, gray);
				if (bitmap == null) {
					return;
				}
				if (cache != null) {
					// Cached even if the view has moved on, so the next request for this key is a
					// memory hit.
					cache.addBitmapToMemCache(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A view rebound to another key, or cleared by a memory hit or an empty
						// URL, no longer matches and keeps what it shows.
						if (key.equals(mRequests.get(imageView))) {
							mRequests.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Trims the disk cache to its size limit. */
	public void flushCache() {
		final ImageCache cache = mImageCache;
		if (cache != null) {
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					cache.trimDiskCache();
				}
			});
		}
	}

	/** Flushes and lets go of the cache; later loads still work, uncached. */
	public void closeCache() {
		flushCache();
		mImageCache = null;
	}

	/** The picture's bytes from the disk cache, else downloaded (and stored there); null on failure. */
	private byte[] fetch(String url, ImageCache cache) {
		// Looked up by URL alone and holding undecoded bytes, so all processing variants of a URL
		// share one download.
		File file = cache == null ? null : cache.getDiskCacheFile(url);
		try {
			if (file != null && file.exists()) {
				file.setLastModified(System.currentTimeMillis());
				return readAll(new FileInputStream(file));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			byte[] data;
			try {
				// Any final status but 200 returns null and writes nothing to disk; disconnect
				// still runs through the finally.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				data = readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			if (file != null) {
				// Written under a per-thread temp name and then renamed, so the cache file appears
				// only once complete and two threads fetching one URL never write into the same
				// file.
				File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				FileOutputStream out = new FileOutputStream(tmp);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				tmp.renameTo(file);
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads to the end of the stream into one array and closes the stream even when a read fails.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private Bitmap process(byte[] data, boolean round, int maskResId, boolean gray) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Halves only while the next halving keeps the longest side at or above mImageSize: 4000
		// px with mImageSize 1920 gives 4000/2 = 2000 >= 1920, so sample 2; then 4000/4 = 1000
		// stops the loop, and 2000 px are decoded.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= mImageSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return null;
		}
		if (gray) {
			// Grey, round and mask apply in this order, each to the previous result; saturation 0
			// leaves only brightness.
			Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
			bitmap = grey;
		}
		if (round) {
			// Crops the centred square first: 300 x 200 gives side 200, taken from x 50, y 0.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = OtherHelper.getRoundedCornerBitmap(Bitmap.createBitmap(bitmap,
					(bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
		}
		if (maskResId != 0) {
			// The mask is stretched to the picture and drawn first; SRC_IN then keeps the
			// picture's pixels only where the mask has alpha.
			Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(masked);
			Drawable mask = mContext.getResources().getDrawable(maskResId);
			mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			mask.draw(canvas);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			bitmap = masked;
		}
		return bitmap;
	}
}
