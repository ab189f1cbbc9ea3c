/*
 * Holds the settings of a grid tile: a label, two int drawable ids (main and bottom) and the
 * lifeitemhasExtra flag. Each has a plain getter and setter with no other logic.
 */
package com.elreza.zmkm.model;

/** A tile of the life grid. */
public class LifeItemModel {
	private boolean lifeitemhasExtra;
	private String lifeitemnameStr;
	/**
	 * Both ids are 0 until set, and Android never assigns 0 as a resource id, so 0 can mark a tile
	 * with no drawable.
	 */
	private int lifeitemdrawableId;
	private int lifeitembottomdrawableId;

	public boolean isLifeitemhasExtra() { return lifeitemhasExtra; }
	public void setLifeitemhasExtra(boolean lifeitemhasExtra) { this.lifeitemhasExtra = lifeitemhasExtra; }
	public String getLifeitemnameStr() { return lifeitemnameStr; }
	public void setLifeitemnameStr(String lifeitemnameStr) { this.lifeitemnameStr = lifeitemnameStr; }
	public int getLifeitemdrawableId() { return lifeitemdrawableId; }
	public void setLifeitemdrawableId(int lifeitemdrawableId) { this.lifeitemdrawableId = lifeitemdrawableId; }
	public int getLifeitembottomdrawableId() { return lifeitembottomdrawableId; }
	public void setLifeitembottomdrawableId(int lifeitembottomdrawableId) { this.lifeitembottomdrawableId = lifeitembottomdrawableId; }
}
