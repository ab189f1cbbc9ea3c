/*
 * Uuid and name for each level from segment down to room, plus communityName and detailInfo, all
 * read-only.
 */
package com.elreza.zmkm.model;

/** Address of a household, used when adding a member to it. */
public class FamilyInfo {
	/**
	 * The four uuids pair with the four names below, segment to room; the community is carried by
	 * name only.
	 */
	private String segmentUuid;
	private String buildingUuid;
	private String unitUuid;
	private String roomUuid;
	private String detailInfo;
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;

	public String getSegmentUuid() { return segmentUuid; }
	public String getBuildingUuid() { return buildingUuid; }
	public String getUnitUuid() { return unitUuid; }
	public String getRoomUuid() { return roomUuid; }
	public String getDetailInfo() { return detailInfo; }
	public String getCommunityName() { return communityName; }
	public String getSegmentName() { return segmentName; }
	public String getBuildingName() { return buildingName; }
	public String getUnitName() { return unitName; }
	public String getRoomName() { return roomName; }
}
