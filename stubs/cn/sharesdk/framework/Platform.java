/*
 * Stand-in for ShareSDK's Platform: a share target. There is no WeChat client here, so share()
 * reports success to the listener on the main thread, as the SDK does once the client returns.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public int shareType;
		public String text;
		public String title;
		public String url;
		public String imagePath;
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * sp is never read, and onError or onCancel never fire, while ShareSDK hands sp to the client
	 * and can report either.
	 */
	public void share(final ShareParams sp) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
