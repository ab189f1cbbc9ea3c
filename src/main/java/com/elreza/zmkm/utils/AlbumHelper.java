/*
 * Keeps one shared AlbumHelper that queries the media store for image paths, groups them into
 * ImageBucket objects by bucket id and caches the list. init must run before the first
 * getImagesBucketList call, since the query uses the ContentResolver set there; without it the
 * call throws NullPointerException.
 */
package com.elreza.zmkm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elreza.zmkm.model.ImageBucket;
import com.elreza.zmkm.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by folder (bucket), newest first.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver contentResolver;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance; the other methods are not
	 * synchronized.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Keeps the given context's resolver; calling it again replaces the resolver but keeps the
	 * cached list.
	 */
	public void init(Context context) {
		contentResolver = context.getContentResolver();
	}

	/** The folders with their images; read once and kept unless refresh is true. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildImagesBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildImagesBucketList() {
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// Asks only for path, bucket id and bucket name, newest first by DATE_ADDED; a null cursor
		// gives an empty list.
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped and start no bucket.
				if (path == null) {
					continue;
				}
				// Buckets are keyed by id, not name, so two folders with the same display name
				// stay apart; the LinkedHashMap keeps them in order of their newest image.
				ImageBucket bucket = buckets.get(cursor.getString(1));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					buckets.put(cursor.getString(1), bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		// Returns a new list each time, holding the ImageBucket objects just built.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
