/* Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added and the map status set. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus;

	/**
	 * The options are only stored: nothing is drawn, and no Overlay is returned as Baidu's
	 * addOverlay does.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}
}
