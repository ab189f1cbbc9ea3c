/*
 * Holds one chat message or list entry: sender uuid, name and head shot, text, picture URL, read
 * status and two times. Sender name, content, read status and time have setters, so an entry can
 * be changed after it is read.
 */
package com.elreza.zmkm.model;

/** A chat message or message-list entry. */
public class Message {
	private String sourceUuid;
	private String sourceName;
	private String headShot;
	private String content;
	private String picUrl;
	/**
	 * readStatus is a string, not a flag, so compare its value as text.
	 */
	private String readStatus;
	private String time;
	/**
	 * createdTime is a number while time is text; they are stored separately, and setTime leaves
	 * createdTime as it was.
	 */
	private long createdTime;

	public String getSourceUuid() { return sourceUuid; }
	public String getSourceName() { return sourceName; }
	public void setSourceName(String sourceName) { this.sourceName = sourceName; }
	public String getHeadShot() { return headShot; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getPicUrl() { return picUrl; }
	public String getReadStatus() { return readStatus; }
	public void setReadStatus(String readStatus) { this.readStatus = readStatus; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public long getCreatedTime() { return createdTime; }
}
