/*
 * A post carries its text, its poster (pmUuid, pmName, pmFmUuid, pmFmName), up to nine picture
 * URLs, a comment count and flags. readed is the only field a setter changes. photoList is a
 * working list kept apart from the delivered fields.
 */
package com.elreza.zmkm.model;

import java.util.ArrayList;

/** A neighbourhood post or community notice (lifeshare); type "0" is a notice. */
public class GG {
	private String uuid;
	private String type;
	private String title;
	private String content;
	private String time;
	private String headShot;
	private String pmUuid;
	private String pmName;
	private String pmFmUuid;
	private String pmFmName;
	private String picUrl;
	/**
	 * picUrl to picUrl9 are nine separate slots, null when the post has fewer pictures; nothing
	 * here copies them into photoList.
	 */
	private String picUrl2;
	private String picUrl3;
	private String picUrl4;
	private String picUrl5;
	private String picUrl6;
	private String picUrl7;
	private String picUrl8;
	private String picUrl9;
	private int commentsCount;
	private int readed;
	private boolean collected;
	/**
	 * transient keeps it out of the object's serialized form; getPhotoList rebuilds it when it
	 * comes back null.
	 */
	private transient ArrayList<String> photoList = new ArrayList<String>();

	public String getUuid() { return uuid; }
	public String getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getHeadShot() { return headShot; }
	public String getPmUuid() { return pmUuid; }
	public String getPmName() { return pmName; }
	public String getPmFmUuid() { return pmFmUuid; }
	public String getPmFmName() { return pmFmName; }
	public String getPicUrl() { return picUrl; }
	public String getPicUrl2() { return picUrl2; }
	public String getPicUrl3() { return picUrl3; }
	public String getPicUrl4() { return picUrl4; }
	public String getPicUrl5() { return picUrl5; }
	public String getPicUrl6() { return picUrl6; }
	public String getPicUrl7() { return picUrl7; }
	public String getPicUrl8() { return picUrl8; }
	public String getPicUrl9() { return picUrl9; }
	public int getCommentsCount() { return commentsCount; }
	public int getReaded() { return readed; }
	/**
	 * The only setter, for marking the post read in place.
	 */
	public void setReaded(int readed) { this.readed = readed; }
	public boolean isCollected() { return collected; }
	public ArrayList<String> getPhotoList() {
		// Recreated when null, as happens when an object is built without running field
		// initializers, so callers always get a list they can add to.
		if (photoList == null) photoList = new ArrayList<String>();
		return photoList;
	}
}
