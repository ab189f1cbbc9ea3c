/*
 * One static list for the whole process, kept until code clears it.
 */
package com.elreza.zmkm.model;

import java.util.ArrayList;

/** Photos picked for the post being written, shared by the album, camera and post screens. */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
