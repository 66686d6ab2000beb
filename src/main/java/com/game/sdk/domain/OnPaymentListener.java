/*
 * ChargeActivity reports a purchase's success or failure through these methods.
 */
package com.game.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallback callback);

	void paymentError(PaymentErrorMsg errorMsg);
}
