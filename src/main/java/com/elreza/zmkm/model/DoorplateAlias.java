/*
 * Read-only names of a door plate from community to room, with its fmUuid and alias; unlike
 * Address, it has no alias setter and no level uuids.
 */
package com.elreza.zmkm.model;

public class DoorplateAlias {
	private String fmUuid;
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String alias;

	public String getFmUuid() { return fmUuid; }
	public String getCommunityName() { return communityName; }
	public String getSegmentName() { return segmentName; }
	public String getBuildingName() { return buildingName; }
	public String getUnitName() { return unitName; }
	public String getRoomName() { return roomName; }
	public String getAlias() { return alias; }
}
