/*
 * Holds the commenter's name, uuid and head shot with the text and time; with no setters, the
 * fields stay as filled, null when absent.
 */
package com.elreza.zmkm.model;

/** A comment on a neighbourhood post. */
public class AC {
	private String pmFmName;
	private String pmFmUuid;
	private String content;
	private String time;
	private String headShot;

	public String getPmFmName() { return pmFmName; }
	public String getPmFmUuid() { return pmFmUuid; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getHeadShot() { return headShot; }
}
