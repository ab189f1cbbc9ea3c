/*
 * Holds a points rule: a description and its score, both strings.
 */
package com.elreza.zmkm.model;

/** A points rule: what earns points and how many. */
public class Jfgz {
	private String info;
	private String score;

	public String getInfo() { return info; }
	public String getScore() { return score; }
}
