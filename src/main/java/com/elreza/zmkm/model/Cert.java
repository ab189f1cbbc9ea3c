/*
 * Times are held as long numbers and isUsed as an int; nothing here changes them.
 */
package com.elreza.zmkm.model;

/** Validity of the door certificate: start and end times and the used flag. */
public class Cert {
	private long startTime;
	private long endTime;
	private int isUsed;

	public long getStartTime() { return startTime; }
	public long getEndTime() { return endTime; }
	public int getIsUsed() { return isUsed; }
}
