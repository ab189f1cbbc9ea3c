package com.elreza.zmkm.model;

/** A member of a household. */
public class MemberInfo {
	private String uuid;

	public String getUuid() { return uuid; }
}
