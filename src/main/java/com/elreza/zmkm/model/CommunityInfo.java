/*
 * Read-only community record of uuid, name and allinfo, null when absent.
 */
package com.elreza.zmkm.model;

public class CommunityInfo {
	private String uuid;
	private String name;
	private String allinfo;

	public String getUuid() { return uuid; }
	public String getName() { return name; }
	public String getAllinfo() { return allinfo; }
}
