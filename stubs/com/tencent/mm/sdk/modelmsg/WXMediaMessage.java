/* Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and media of a share. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	/**
	 * thumbData is never size-checked here, while the WeChat SDK refuses a request whose thumbnail
	 * is too large.
	 */
	public final void setThumbImage(Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
