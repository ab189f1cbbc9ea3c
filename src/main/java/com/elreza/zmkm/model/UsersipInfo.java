/*
 * Holds one SIP number string, read-only, null until filled.
 */
package com.elreza.zmkm.model;

/** The intercom (SIP) number of the user. */
public class UsersipInfo {
	private String sip;

	public String getSip() { return sip; }
}
