/*
 * Holds two read-only strings, ad_attach and ad_val, with getters only.
 */
package com.elreza.zmkm.model;

public class HlcAdbanner {
	private String ad_attach;
	private String ad_val;

	public String getAd_attach() { return ad_attach; }
	public String getAd_val() { return ad_val; }
}
