/*
 * Holds a read-only pair: a role's uuid and its display name.
 */
package com.elreza.zmkm.model;

/** A member identity (role) that can be chosen when joining a household. */
public class Identity {
	private String uuid;
	private String name;

	public String getUuid() { return uuid; }
	public String getName() { return name; }
}
