/*
 * Holds one picked photo and returns its bitmap, decoding the file at imagePath at reduced size on
 * the first getBitmap call.
 */
package com.elreza.zmkm.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A picked photo: a taken bitmap, or an album file decoded on first use. */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the size into outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// The sample doubles until the longer side divided by it is at most 1280; a 4000 by
			// 3000 photo gives 4000/2 = 2000, then 4000/4 = 1000, so sample 4.
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			// The result is kept, so later calls return the same bitmap; if decoding fails it
			// stays null and the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}
}
