/*
 * Stand-in for the JPush SDK's JPushInterface: there is no push server here, so setting the alias
 * always succeeds and the callback (if any) gets code 0 on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static void setAlias(Context ctx, final String alias, final TagAliasCallback callback) {
		// With a null callback nothing happens at all, while JPush would still register the alias.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, alias, null);
				}
			});
		}
	}
}
