/* Stand-in for WebRTC's ViERenderer (used by the Yuntongxun ECSDK): the local camera preview surface. */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
	public static SurfaceView CreateLocalRenderer(Context context) {
		// This is a plain SurfaceView, and nothing draws the camera preview into it as WebRTC's
		// renderer does.
		return new SurfaceView(context);
	}
}
