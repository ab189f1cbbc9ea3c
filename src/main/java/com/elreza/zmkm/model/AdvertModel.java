/*
 * Advert entry with picture URL, link, status and uuid, each with a getter and setter; null or 0
 * until set.
 */
package com.elreza.zmkm.model;

public class AdvertModel {
	private String link;
	private int status;
	private String uuid;
	private String picUrl;

	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getPicUrl() { return picUrl; }
	public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
}
