/*
 * Holds mutable public fields; AlbumHelper sets bucketName and appends items newest first.
 */
package com.elreza.zmkm.model;

import java.util.ArrayList;
import java.util.List;

/** An album folder and its images. */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
