/*
 * Holds one login record: the device name, its int device type and createdTime as a long.
 */
package com.elreza.zmkm.model;

/** One login of the account. */
public class LoginData {
	private String deviceName;
	private long createdTime;
	private int deviceType;

	public String getDeviceName() { return deviceName; }
	public long getCreatedTime() { return createdTime; }
	public int getDeviceType() { return deviceType; }
}
