/* Stand-in for the Yuntongxun ECSDK's ECInitParams: the account and mode of a VoIP login. */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

public class ECInitParams {
	public enum LoginMode {
		AUTO, FORCE_LOGIN
	}

	private String userid;
	private LoginMode mode = LoginMode.AUTO;

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	/**
	 * Only userid and mode are checked, while the SDK's login params also carry an app key and a
	 * token, which this class does not keep.
	 */
	public boolean validate() {
		return !TextUtils.isEmpty(userid) && mode != null;
	}
}
