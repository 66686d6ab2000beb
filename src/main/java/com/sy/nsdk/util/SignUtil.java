/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.sy.nsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：内容的 MD5，小写十六进制。
 */
public final class SignUtil {

	private SignUtil() {
	}

	public static String sign(byte[] content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content);
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// High nibble first, then low. The mask removes sign extension, so byte -1 gives
				// "ff" rather than a negative digit.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Wrapped unchecked, so callers need no checked-exception handling.
			throw new IllegalStateException(e);
		}
	}
}
