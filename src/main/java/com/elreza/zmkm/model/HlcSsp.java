/*
 * Holds a photo post: the author's uuid, nickname and head shot, its text and time, the joined
 * picUrl, the commend flag and count, and its replies. The two lists are never handed out as null.
 */
package com.elreza.zmkm.model;

import java.util.ArrayList;
import java.util.List;

/** A shared photo post; picUrl holds up to nine paths joined by ";". */
public class HlcSsp {
	private String memberUuid;
	private String nickname;
	private String headShot;
	private String content;
	private String time;
	private String picUrl;
	private int isCommend;
	private int commendCount;
	/**
	 * Starts empty, so a post whose data has no replies key still has an empty list.
	 */
	private List<SharePicCommentResponse> replies = new ArrayList<SharePicCommentResponse>();
	/**
	 * Transient, so Gson neither reads nor writes it; it holds only what callers add.
	 */
	private transient ArrayList<String> photoList = new ArrayList<String>();

	public String getMemberUuid() { return memberUuid; }
	public String getNickname() { return nickname; }
	public String getHeadShot() { return headShot; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getPicUrl() { return picUrl; }
	public int getIsCommend() { return isCommend; }
	public int getCommendCount() { return commendCount; }
	public List<SharePicCommentResponse> getReplies() {
		// An explicit null for replies in the received data leaves the field null, so the getter
		// puts an empty list in its place and callers can iterate or add without a check.
		if (replies == null) replies = new ArrayList<SharePicCommentResponse>();
		return replies;
	}
	public List<String> getPhotoList() {
		if (photoList == null) photoList = new ArrayList<String>();
		return photoList;
	}
}
