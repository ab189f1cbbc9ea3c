/*
 * Holds one help request as read from the server: its uuid, the poster's uuid, name and head shot,
 * its time, text and picture URL. Gson fills it from HelpListResponseHandler's list, so field
 * names must match the JSON keys.
 */
package com.elreza.zmkm.model;

/** A neighbourhood help request. */
public class Help {
	private String uuid;
	private String fmUuid;
	private String headShot;
	private String fmName;
	private String time;
	private String content;
	private String picUrl;

	public String getUuid() { return uuid; }
	public String getFmUuid() { return fmUuid; }
	public String getHeadShot() { return headShot; }
	public String getFmName() { return fmName; }
	public String getTime() { return time; }
	public String getContent() { return content; }
	public String getPicUrl() { return picUrl; }
}
