/*
 * Failure code and message for paymentError; ChargeActivity uses -1 for a cancel and 0 when no
 * answer came.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
	public int code;
	public String msg;

	public PaymentErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
