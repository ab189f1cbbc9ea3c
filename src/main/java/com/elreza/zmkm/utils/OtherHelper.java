/*
 * Static helpers with no mutable state; the only shared values are the picture folder and the size
 * and time-format constants. The picture methods meet at cameraFile. callSystemCamera asks the
 * camera to write a file there, and showImageFromSystem with a null path later decodes that same
 * file, so both must use the same index. decodeFile measures a picture before decoding it, so
 * large shots are downsampled. readObject and saveObject pair up the same way through a private
 * file name.
 */
package com.elreza.zmkm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Assorted helpers: cached objects, versions, QR codes, camera/gallery/crop intents, picture
 * decoding and time texts.
 */
public class OtherHelper {

	/** Camera shots and crops live in <external storage>/zmkm. */
	private static final String PIC_DIR = Environment.getExternalStorageDirectory() + "/zmkm";
	/**
	 * Longest side allowed after decoding; decodeFile doubles the sample size until the picture
	 * fits within it.
	 */
	private static final int MAX_PICTURE_SIDE = 1024;
	private static final String TIME_FORMAT = "yyyy年MM月dd日HH时mm分";

	/** Reads an object saved with saveObject; null if there is none or it cannot be read. */
	public static Object readObject(Context ctx, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(ctx.openFileInput(name));
			// The saved object comes back as Object; the caller casts it to the type it stored.
			return in.readObject();
		} catch (Exception e) {
			// A missing file, a read error or data that no longer deserializes all become null, so
			// callers treat null as nothing cached.
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Serializes obj into the app's private file "name". */
	public static void saveObject(Context ctx, String name, Object obj) {
		ObjectOutputStream out = null;
		try {
			// The file is rewritten, so each save replaces the previous object; obj and everything
			// it references must be Serializable, otherwise the exception is only printed.
			out = new ObjectOutputStream(ctx.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** "1.2.3" → 10203, so versions compare as ints (up to 99 per part); unreadable → 0. */
	public static int loadClientVersion(String version) {
		int result = 0;
		// Non-digits are stripped from each part: "2.1.3-beta" gives 2, 1, 3 and so 20103. Only
		// three parts count and a missing one is 0, so "2.1" gives 20100.
		String[] parts = version == null ? new String[0] : version.trim().split("\\.");
		for (int i = 0; i < 3; i++) {
			int part = 0;
			if (i < parts.length) {
				try {
					// A part left empty after stripping, such as "v", throws NumberFormatException
					// and counts as 0.
					part = Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
				} catch (NumberFormatException e) {
					part = 0;
				}
			}
			// A part of 100 or more carries into the next: "1.100.0" gives 20000, the same as
			// "2.0.0".
			result = result * 100 + part;
		}
		return result;
	}

	public static String getVersionName(Context ctx) {
		try {
			// Any failure, such as the package not being found, returns "" rather than throwing.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean IsHaveInternet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** QR code of the door data; the string is encoded byte for byte (ISO-8859-1, ZXing's default). */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		return encodeQR(str, size, null);
	}

	/** QR code of a text such as a gift order URL, encoded as UTF-8. */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets text outside ISO-8859-1, such as Chinese, be encoded; the scanner reads it
		// back with the same charset.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		return encodeQR(str, 400, hints);
	}

	private static Bitmap encodeQR(String str, int size, Map<EncodeHintType, Object> hints) throws WriterException {
		// The matrix is at least size×size; the loops use its real width and height, so a larger
		// matrix is still drawn fully. Null hints mean ZXing's defaults.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) goes to index y * width + x, the row-major layout setPixels expects
				// with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Saves the door code picture as <external storage>/zmkm/code.png for sharing. */
	public static void saveBitmap(Bitmap bitmap) {
		// The result of mkdirs is ignored; if the folder still does not exist, the open below
		// throws and the exception is printed.
		new File(PIC_DIR).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(PIC_DIR, "code.png"));
			// PNG is lossless, so the quality value has no effect and the QR edges stay sharp.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** Turns "\\u4f60" escapes into their characters; other text is kept. */
	public static String unicodeToString(String str) {
		Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops a produced "$" or backslash from being read as a group
			// reference by appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/** Starts the camera for request 100, writing the shot to zmkm/image.jpg. */
	public static void callSystemCamera(Activity activity) {
		callSystemCamera(0, activity);
	}

	/** Like callSystemCamera(Activity); picture slot index > 0 writes zmkm/image<index>.jpg. */
	public static void callSystemCamera(int index, Activity activity) {
		File file = cameraFile(index);
		// The zmkm folder is created first so the output path handed to the camera exists.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The picture is delivered through this file, not the result intent; the caller reads it
		// after onActivityResult with request 100.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 100);
	}

	/** Path of the picture picked in the gallery; "" if it is not a readable jpg/png/bmp/gif file. */
	public static String callSystemPhotos(Intent data, Context ctx) {
		if (data == null || data.getData() == null) {
			return "";
		}
		Uri uri = data.getData();
		String path = null;
		// A file URI already holds the path; other URIs are looked up through the media store's
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = ctx.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				// An empty cursor leaves path null, which becomes "" below.
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// The check is case-insensitive: "IMG_1.JPG" passes and "clip.mp4" does not; the file must
		// also exist at this moment.
		if (path == null || !path.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|bmp|gif)")
				|| !new File(path).exists()) {
			return "";
		}
		return path;
	}

	/** Starts the system cropper on in, writing an outputX×outputY JPEG to out. */
	public static void cropImageUri(Activity activity, Uri in, Uri out, int outputX, int outputY, int requestCode) {
		activity.startActivityForResult(cropIntent(in, out, outputX, outputY), requestCode);
	}

	/** The avatar crop: like cropImageUri with a square, round-marked frame. */
	public static void cropImageUri2(Activity activity, Uri in, Uri out, int outputX, int outputY, int requestCode) {
		Intent intent = cropIntent(in, out, outputX, outputY);
		// These replace the aspect values cropIntent took from the output size, so the frame is
		// 1:1 whatever outputX and outputY are.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("circleCrop", "true");
		activity.startActivityForResult(intent, requestCode);
	}

	private static Intent cropIntent(Uri in, Uri out, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio is the output size itself: 300 by 200 asks for a 3:2 frame.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// With return-data false the picture is not put in the result intent; the caller reads it
		// from out.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * Decodes the picture at path (null: the camera shot zmkm/image.jpg), scaled down to at most
	 * 1024 px a side. If it cannot be read, old is returned unchanged.
	 */
	public static Bitmap showImageFromSystem(String path, Bitmap old) {
		// A null path means the file callSystemCamera(Activity) wrote, so both rely on index 0.
		Bitmap bitmap = decodeFile(path == null ? cameraFile(0).getPath() : path);
		return bitmap == null ? old : bitmap;
	}

	/** The same for a picture slot: the result goes to bitmaps[index] (null path: that slot's shot). */
	public static void showImageFromSystem(String path, int index, Bitmap[] bitmaps) {
		Bitmap bitmap = decodeFile(path == null ? cameraFile(index).getPath() : path);
		if (bitmap != null) {
			// A failed decode leaves the slot's previous picture in place.
			bitmaps[index] = bitmap;
		}
	}

	private static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing, unreadable or non-image file reports no size, so null is returned before the
		// real decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: a 4000×3000 photo gives 4000, then 2000, then 1000 ≤ 1024, so sample 4 decodes
		// about 1000×750; powers of two match how the decoder applies inSampleSize.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// The second pass decodes the pixels and can still return null if decoding fails.
		return BitmapFactory.decodeFile(path, options);
	}

	private static File cameraFile(int index) {
		// Index 0 gives image.jpg and 2 gives image2.jpg; every camera path in this class comes
		// from here.
		return new File(PIC_DIR, index == 0 ? "image.jpg" : "image" + index + ".jpg");
	}

	/** A copy with corners rounded by half the shorter side (a circle for a square picture). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Half the shorter side: a 200×100 picture gets radius 50, so its short ends become
		// semicircles.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the picture only where the rounded shape was drawn, so the corners end up
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static void collapseSoftInputMethod(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Fills dst with the items of src in reverse order (the server sends the newest first). */
	public static <T> void reverseOrder(List<T> dst, List<T> src) {
		// Items are appended, so dst keeps what it already held; src is only read.
		for (int i = src.size() - 1; i >= 0; i--) {
			dst.add(src.get(i));
		}
	}

	/** A time in milliseconds as "yyyy年MM月dd日HH时mm分". */
	public static String getStrTime(String millis) {
		// millis must be a decimal number; anything else, or null, throws NumberFormatException.
		// The device's default time zone is used.
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/** The current time in the given pattern; "" means "yyyy年MM月dd日HH时mm分". */
	public static String getNowTime(String pattern) {
		// A new formatter is built on each call, so callers never share one; a null pattern also
		// falls back to TIME_FORMAT.
		return new SimpleDateFormat(pattern == null || pattern.length() == 0 ? TIME_FORMAT : pattern, Locale.CHINA)
				.format(new Date());
	}

	/**
	 * Used in finally blocks so that a failing close does not replace the method's result.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
