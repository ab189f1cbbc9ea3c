/*
 * Holds the settings of one widget page: community and door names, an alias, the text to encode as
 * a QR code, and an int position. Every field has a plain getter and setter.
 */
package com.elreza.zmkm.model;

/** A door-code page of the widget. */
public class WidgetModel {
	private String commName;
	private String doorName;
	private String aliasName;
	private String qrcodeStr;
	/**
	 * position is 0 until set, so pages that never set it all share index 0.
	 */
	private int position;

	public String getCommName() { return commName; }
	public void setCommName(String commName) { this.commName = commName; }
	public String getDoorName() { return doorName; }
	public void setDoorName(String doorName) { this.doorName = doorName; }
	public String getAliasName() { return aliasName; }
	public void setAliasName(String aliasName) { this.aliasName = aliasName; }
	public String getQrcodeStr() { return qrcodeStr; }
	public void setQrcodeStr(String qrcodeStr) { this.qrcodeStr = qrcodeStr; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
