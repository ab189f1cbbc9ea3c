/*
 * Holds mutable fee figures: subtotal and total as doubles and when_long as an int. The setters
 * store values as given, so total is never derived from subtotal here.
 */
package com.elreza.zmkm.model;

/** The property fee due for a number of months. */
public class RoomFee {
	private double subtotal;
	private double total;
	private int when_long;

	public double getSubtotal() { return subtotal; }
	public void setSubtotal(double subtotal) { this.subtotal = subtotal; }
	public double getTotal() { return total; }
	public void setTotal(double total) { this.total = total; }
	public int getWhen_long() { return when_long; }
	public void setWhen_long(int when_long) { this.when_long = when_long; }
}
