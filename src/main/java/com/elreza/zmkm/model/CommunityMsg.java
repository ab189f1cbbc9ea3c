/*
 * Read-only record of allname, memberCount and familyUuid; memberCount is 0 when absent.
 */
package com.elreza.zmkm.model;

/** A household of the owner, with its member count. */
public class CommunityMsg {
	private String allname;
	private int memberCount;
	private String familyUuid;

	public String getAllname() { return allname; }
	public int getMemberCount() { return memberCount; }
	public String getFamilyUuid() { return familyUuid; }
}
