/* Stand-in for the Yuntongxun ECSDK's CameraInfo: a camera (index 0 back, 1 front) and its sizes. */
package com.yuntongxun.ecsdk;

public class CameraInfo {
	public int index;
	public String name;
	public CameraCapability[] caps;

	public CameraInfo(int index, String name, CameraCapability[] caps) {
		this.index = index;
		this.name = name;
		this.caps = caps;
	}
}
