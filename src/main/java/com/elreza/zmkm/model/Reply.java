/*
 * Holds a read-only reply: the sender's uuid, name and head shot, the text and its time.
 * HelpReplyListResponseHandler has Gson fill a LinkedList of these from "data".
 */
package com.elreza.zmkm.model;

/** A reply to a help request. */
public class Reply {
	private String sourceUuid;
	private String sourceName;
	private String headShot;
	private String content;
	private String time;

	public String getSourceUuid() { return sourceUuid; }
	public String getSourceName() { return sourceName; }
	public String getHeadShot() { return headShot; }
	public String getContent() { return content; }
	public String getTime() { return time; }
}
