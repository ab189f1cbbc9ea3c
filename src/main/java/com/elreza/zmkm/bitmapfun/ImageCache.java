/*
 * Keeps one ImageCache per disk directory in a static map. getInstance returns the existing cache
 * for a directory or builds one from the given params. The memory LruCache counts bitmap sizes in
 * kilobytes against memCacheSize. Disk files are located by getDiskCacheFile and pruned oldest
 * first by trimDiskCache against diskCacheSize. ImageCacheParams picks the directory through
 * getDiskCacheDir and carries the limits.
 */
package com.elreza.zmkm.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-level picture cache: decoded bitmaps in a memory LruCache and the downloaded files in a
 * disk directory, one file per URL named hashKeyForDisk(url) + ".0" (other screens open these
 * files directly). Caches are shared per directory name within the process.
 */
public class ImageCache {

	/**
	 * Keyed by absolute directory path. It is only touched inside the synchronized getInstance.
	 */
	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	private final long mDiskCacheSize;

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A 200×200 ARGB_8888 bitmap has 800 row bytes × 200 rows, which is 156 KB. The
				// floor of 1 makes even tiny bitmaps count toward the limit.
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		// Created up front so files can be written into it; an existing directory is left as it
		// is.
		mDiskCacheDir.mkdirs();
		mDiskCacheSize = params.diskCacheSize;
	}

	/** The process' cache for params' directory, created on first use. */
	static synchronized ImageCache getInstance(ImageCacheParams params) {
		// The first caller for a directory fixes its limits, and later params for the same path
		// are ignored.
		String key = params.diskCacheDir.getAbsolutePath();
		ImageCache cache = sCaches.get(key);
		if (cache == null) {
			cache = new ImageCache(params);
			sCaches.put(key, cache);
		}
		return cache;
	}

	Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	void addBitmapToMemCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	/** Where the download of url is (or will be) kept. */
	File getDiskCacheFile(String url) {
		// The same URL always maps to the same file name, so a second download of it lands on the
		// first one's file.
		return new File(mDiskCacheDir, hashKeyForDisk(url) + ".0");
	}

	/** Deletes the oldest files until the directory fits its size limit. */
	synchronized void trimDiskCache() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// With 12 MB on disk and a 10 MB limit, files are deleted from the oldest until the total
		// is 10 MB or less.
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Sorts ascending by last-modified time, so the oldest files come first.
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > mDiskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** The app's cache directory uniqueName, on external storage when it is mounted. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		// getExternalCacheDir can still return null while storage is mounted; in that case the
		// internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/** MD5 of key in hex, used as its file name. */
	public static String hashKeyForDisk(String key) {
		try {
			// String.getBytes uses the platform default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two hex digits, for example 0x0a becomes "0a", so every name
				// is 32 characters.
				String hex = Integer.toHexString(0xff & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Settings for a cache: its directory and how much memory and disk it may use. */
	public static class ImageCacheParams {
		/** In kilobytes. */
		int memCacheSize = 5 * 1024;
		/**
		 * 10 MB expressed in bytes.
		 */
		long diskCacheSize = 10 * 1024 * 1024;
		final File diskCacheDir;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = getDiskCacheDir(context, uniqueName);
		}

		/** Memory cache as a share (0.01–0.8) of the app's maximum heap. */
		public void setMemCacheSizePercent(float percent) {
			// With a 64 MB maximum heap, 0.25 gives 0.25 × 67108864 / 1024 = 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
