/*
 * Holds the security state of an account: the lock state as an int, lastDevice and deviceName
 * strings, its uuid and lastTime as a long.
 */
package com.elreza.zmkm.model;

/** Lock state and last login device of an account. */
public class UserSafeInfo {
	private int isLocked;
	private String lastDevice;
	private String uuid;
	private long lastTime;
	private String deviceName;

	public int getIsLocked() { return isLocked; }
	public String getLastDevice() { return lastDevice; }
	public String getUuid() { return uuid; }
	public long getLastTime() { return lastTime; }
	public String getDeviceName() { return deviceName; }
}
