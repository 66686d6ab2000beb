package com.game.sdk.domain;

/**
 * A successful payment: the server's order id.
 */
public class PaymentCallback {
	/**
	 * ChargeActivity sets code only to 1, the success code.
	 */
	public int code;
	public String orderid;
	public String msg;
}
