/*
 * Plain holder for one address; alias is the only field with a setter, and every other value stays
 * as filled, null when absent. MineFragment picks from the user's list of these by the index in
 * the "sel" preference.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;

/** One door plate of the user; m,b,f,r,d,n are the lock-card codes used by CommonUtils.getCodeDate. */
public class Address implements Serializable {
	/**
	 * Fixed, so stored or passed Address objects still deserialize after fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	private String fmUuid;
	private String communityName;
	private String communityUuid;
	private String alias;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String roomUuid;
	private String u_sip;
	private String s_sip;
	private String m;
	private String b;
	private String f;
	private String r;
	private String d;
	private String n;

	public String getFmUuid() { return fmUuid; }
	public String getCommunityName() { return communityName; }
	public String getCommunityUuid() { return communityUuid; }
	public String getAlias() { return alias; }
	/**
	 * The only setter, so a renamed plate can be updated in place.
	 */
	public void setAlias(String alias) { this.alias = alias; }
	public String getSegmentName() { return segmentName; }
	public String getBuildingName() { return buildingName; }
	public String getUnitName() { return unitName; }
	public String getRoomName() { return roomName; }
	public String getRoomUuid() { return roomUuid; }
	public String getU_sip() { return u_sip; }
	public String getS_sip() { return s_sip; }
	public String getM() { return m; }
	public String getB() { return b; }
	public String getF() { return f; }
	public String getR() { return r; }
	public String getD() { return d; }
	public String getN() { return n; }
}
