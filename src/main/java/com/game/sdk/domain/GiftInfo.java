package com.game.sdk.domain;

import java.io.Serializable;

/**
 * A gift. The fields start as "" because the detail screen reads them before its data arrives.
 */
public class GiftInfo implements Serializable {
	/**
	 * Empty strings, not null, so text built from them before data arrives never contains "null".
	 * toString leaves out content, method and activationCode.
	 */
	public String id = "";
	public String title = "";
	public String gameid = "";
	public String content = "";
	public String method = "";
	public String starttime = "";
	public String endtime = "";
	public String total = "";
	public String remainGif = "";
	public String showCode = "";
	public String activationCode = "";

	@Override
	public String toString() {
		return "GiftInfo [id=" + id + ", title=" + title + ", gameid=" + gameid + ", starttime="
				+ starttime + ", endtime=" + endtime + ", total=" + total + ", remainGif="
				+ remainGif + ", showCode=" + showCode + "]";
	}
}
