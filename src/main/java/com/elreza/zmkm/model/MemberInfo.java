/*
 * Holds a read-only household member: uuid, name, role name and head shot, all strings and all
 * null until filled.
 */
package com.elreza.zmkm.model;

/** A member of a household. */
public class MemberInfo {
	private String uuid;
	private String name;
	private String family_members_identity_Name;
	private String headShot;

	public String getUuid() { return uuid; }

	public String getName() { return name; }

	public String getFamily_members_identity_Name() { return family_members_identity_Name; }

	public String getHeadShot() { return headShot; }
}
