/* Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker (a drawable resource). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/**
	 * Only the resource id is kept and no bitmap is loaded, unlike Baidu's, which holds the
	 * decoded image.
	 */
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
