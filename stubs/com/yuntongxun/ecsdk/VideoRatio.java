/* Stand-in for the Yuntongxun ECSDK's VideoRatio: the size of the remote video stream. */
package com.yuntongxun.ecsdk;

public class VideoRatio {
	private final int width;
	private final int height;

	public VideoRatio(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
