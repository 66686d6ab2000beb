package com.game.sdk.domain;

import java.io.Serializable;

/**
 * A gift code the user has picked up. starttime and endtime are in seconds.
 */
public class LogList implements Serializable {
	/**
	 * Times stay strings; the adapters pass them through date, which shows non-numbers as they
	 * are.
	 */
	public String code;
	public String title;
	public String starttime;
	public String endtime;

	@Override
	public String toString() {
		return "LogList [code=" + code + ", title=" + title + ", starttime=" + starttime
				+ ", endtime=" + endtime + "]";
	}
}
