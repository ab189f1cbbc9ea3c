/* Stand-in for ShareSDK's ShareSDK: hands out the WeChat platforms by name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	public static Platform getPlatform(Context context, String name) {
		// Only the two WeChat names are known here, while ShareSDK serves many more platforms by
		// name.
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}
}
