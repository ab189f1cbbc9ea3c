/* Stand-in for the Yuntongxun ECSDK's CameraCapability: one capture size a camera offers. */
package com.yuntongxun.ecsdk;

public class CameraCapability {
	public int index;
	public int width;
	public int height;
	public int maxfps;

	public CameraCapability(int index, int width, int height, int maxfps) {
		this.index = index;
		this.width = width;
		this.height = height;
		this.maxfps = maxfps;
	}
}
