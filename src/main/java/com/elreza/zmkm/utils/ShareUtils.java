/*
 * Checks whether a WeChat share can go ahead and tells the caller's handler which kind to run. It
 * always sends exactly one message, with title, content, url and imagePath in its data Bundle. The
 * image is written to disk before the handler is told, so the share step can read it from
 * imagePath.
 */
package com.elreza.zmkm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 微信分享入口：type 4 微信好友，5 微信朋友圈。准备好分享图片后通知调用方的 handler
 * (what 3 好友，4 朋友圈)，由它用 ShareSDK 分享；保存图片失败、未装微信或类型不支持时 what 0。
 */
public class ShareUtils {

	public static final int TYPE_WECHAT = 4;
	public static final int TYPE_WECHAT_MOMENTS = 5;

	public static void share(Context ctx, int type, String title, String content, String url,
			String imagePath, Bitmap image, Handler handler, IWXAPI api) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("content", content);
		data.putString("url", url);
		data.putString("imagePath", imagePath);
		msg.setData(data);
		msg.what = 0;
		if ((type == TYPE_WECHAT || type == TYPE_WECHAT_MOMENTS) && api != null
				&& api.isWXAppInstalled() && saveImage(image, imagePath)) {
			// type − 1 maps 4 to 3 (friend) and 5 to 4 (moments); the && chain stops early, so the
			// image is saved only for a valid type with WeChat installed.
			msg.what = type - 1;
		}
		handler.sendMessage(msg);
	}

	/** 有图片时先保存到 imagePath，供 ShareSDK 读取 */
	private static boolean saveImage(Bitmap image, String imagePath) {
		if (image == null) {
			// No image means nothing to save, so the share still goes ahead.
			return true;
		}
		if (imagePath == null) {
			return false;
		}
		try {
			File file = new File(imagePath);
			// A path without a parent folder makes getParentFile null; that exception is caught
			// below and counts as a failed save.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
