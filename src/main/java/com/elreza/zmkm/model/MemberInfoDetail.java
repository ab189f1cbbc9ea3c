/*
 * Holds the full read-only record of a household member: their address, then name, ID card number,
 * phone and role name, all as strings.
 */
package com.elreza.zmkm.model;

public class MemberInfoDetail {
	/**
	 * The address parts run from widest to narrowest: province, city, area, community, segment,
	 * building, unit and room, each a separate string with no joined form here.
	 */
	private String province;
	private String city;
	private String area;
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String name;
	private String idCard;
	private String phone;
	private String family_members_identity_Name;

	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getArea() { return area; }
	public String getCommunityName() { return communityName; }
	public String getSegmentName() { return segmentName; }
	public String getBuildingName() { return buildingName; }
	public String getUnitName() { return unitName; }
	public String getRoomName() { return roomName; }
	public String getName() { return name; }
	public String getIdCard() { return idCard; }
	public String getPhone() { return phone; }
	public String getFamily_members_identity_Name() { return family_members_identity_Name; }
}
