/*
 * Holds one points change: its description, score and creation date, all kept as strings.
 */
package com.elreza.zmkm.model;

/** One change of the user's points. */
public class Jfdetail {
	private String info;
	private String score;
	private String createDate;

	public String getInfo() { return info; }
	public String getScore() { return score; }
	public String getCreateDate() { return createDate; }
}
