/*
 * Holds a comment's text, the commenter's nickname and head shot, and its time, all as strings
 * with getters only.
 */
package com.elreza.zmkm.model;

public class HlcComment {
	private String comment;
	private String nickname;
	private String time;
	private String headShot;

	public String getComment() { return comment; }
	public String getNickname() { return nickname; }
	public String getTime() { return time; }
	public String getHeadShot() { return headShot; }
}
