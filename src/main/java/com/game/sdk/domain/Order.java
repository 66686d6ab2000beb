package com.game.sdk.domain;

/**
 * A charge or consume record. status: "0" unpaid, "1" success, "2" failed.
 */
public class Order {
	public String game;
	public String orderid;
	public String amount;
	public String status;
	/**
	 * Shown through date, so epoch seconds appear as yyyy-MM-dd.
	 */
	public String create_time;
	public String paytype;
}
