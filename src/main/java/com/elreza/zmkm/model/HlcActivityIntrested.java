/*
 * Gson fills likeNum and addNum from the reply's "data" object in ActivityStatusResponseHandler,
 * so the field names must match its keys.
 */
package com.elreza.zmkm.model;

/** Interest and sign-up counts of a notice that announces an activity. */
public class HlcActivityIntrested {
	private int likeNum;
	private int addNum;

	public int getLikeNum() { return likeNum; }
	public int getAddNum() { return addNum; }
}
