/*
 * Read-only apart from status and readStatus, the two fields with setters, which can change after
 * the object is filled; every other field stays as delivered.
 */
package com.elreza.zmkm.model;

/** A request to join the household. */
public class ApplymsgInfo {
	private String uuid;
	private String sourceUuid;
	private String sourceName;
	private String time;
	private String communitiesName;
	private int status;
	private int readStatus;

	public String getUuid() { return uuid; }
	public String getSourceUuid() { return sourceUuid; }
	public String getSourceName() { return sourceName; }
	public String getTime() { return time; }
	public String getCommunitiesName() { return communitiesName; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getReadStatus() { return readStatus; }
	public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
}
