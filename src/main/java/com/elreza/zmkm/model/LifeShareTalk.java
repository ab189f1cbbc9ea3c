/*
 * Holds a topic category: uuid, title and description (des), each with a plain getter and setter
 * and no checks, so any of them may be null.
 */
package com.elreza.zmkm.model;

/** A topic category. */
public class LifeShareTalk {
	private String uuid;
	private String title;
	private String des;

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
}
