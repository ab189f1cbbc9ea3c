/*
 * Holds three read-only fields: month as text, amount as a double and status as an int, with both
 * numbers 0 until filled.
 */
package com.elreza.zmkm.model;

/** A fee-status row of a room (DataUtils.getHlcRoomStatus): one month, its amount and whether it is paid. */
public class RoomPayment {
	private String month;
	private double amount;
	private int status;

	public String getMonth() { return month; }

	public double getAmount() { return amount; }

	public int getStatus() { return status; }
}
