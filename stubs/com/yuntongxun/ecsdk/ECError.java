/* Stand-in for the Yuntongxun ECSDK's ECError: a result code (200 = success) and its message. */
package com.yuntongxun.ecsdk;

public class ECError {
	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
