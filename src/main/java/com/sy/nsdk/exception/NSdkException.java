/*
 * Checked exception for this SDK layer, carrying an optional detail message and an optional
 * underlying cause.
 */
package com.sy.nsdk.exception;

public class NSdkException extends Exception {

	public NSdkException() {
	}

	public NSdkException(String detailMessage) {
		super(detailMessage);
	}

	public NSdkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
