/*
 * Holds a read-only reply to a photo post, kept in HlcSsp.replies: the author's nickname, the text
 * and a picture URL.
 */
package com.elreza.zmkm.model;

/** A reply to a shared photo post. */
public class SharePicCommentResponse {
	private String nickname;
	private String content;
	private String picUrl;

	public String getNickname() { return nickname; }
	public String getContent() { return content; }
	public String getPicUrl() { return picUrl; }
}
