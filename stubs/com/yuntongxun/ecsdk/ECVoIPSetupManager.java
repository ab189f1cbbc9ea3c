/*
 * Stand-in for the Yuntongxun ECSDK's ECVoIPSetupManager: cameras, video views and call sounds.
 * It offers the two cameras of a usual phone and keeps the choices made; nothing is captured.
 */
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

public class ECVoIPSetupManager {
	public enum Rotate {
		ROTATE_AUTO, ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
	}

	private final CameraInfo[] cameras = new CameraInfo[2];
	SurfaceView remoteView;
	int camera, capability;
	boolean incomingSound, outgoingSound, loudSpeaker;

	ECVoIPSetupManager() {
		for (int i = 0; i < cameras.length; i++) {
			// These are two fixed cameras with three fixed sizes each, while the SDK lists the
			// device's own cameras and what they support.
			cameras[i] = new CameraInfo(i, i == 0 ? "back" : "front", new CameraCapability[] {
					new CameraCapability(0, 640, 480, 30), new CameraCapability(1, 352, 288, 30),
					new CameraCapability(2, 320, 240, 30) });
		}
	}

	public CameraInfo[] getCameraInfos() {
		return cameras;
	}

	public void setVideoView(SurfaceView remote, SurfaceView local) {
		remoteView = remote;
	}

	/**
	 * fps, rotate and force are ignored and no capture starts, while the SDK applies them to the
	 * camera.
	 */
	public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
		camera = cameraIndex;
		capability = capabilityIndex;
	}

	public void setIncomingSoundEnabled(boolean enabled) {
		incomingSound = enabled;
	}

	public void setOutgoingSoundEnabled(boolean enabled) {
		outgoingSound = enabled;
	}

	public void enableLoudSpeaker(boolean enable) {
		loudSpeaker = enable;
	}
}
