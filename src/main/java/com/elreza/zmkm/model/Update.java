/*
 * Holds the newest version: version string, download URL and notes. The version is text, so
 * compare it with the installed one by parsing, not by string order.
 */
package com.elreza.zmkm.model;

/** The newest app version. */
public class Update {
	private String version;
	private String downloadUrl;
	private String versionInfo;

	public String getVersion() { return version; }
	public String getDownloadUrl() { return downloadUrl; }
	public String getVersionInfo() { return versionInfo; }
}
