/*
 * Only uuid and name, so one class serves every level.
 */
package com.elreza.zmkm.model;

/** A segment, building, unit or room of a community. */
public class CommunityItem {
	private String uuid;
	private String name;

	public String getUuid() { return uuid; }
	public String getName() { return name; }
}
