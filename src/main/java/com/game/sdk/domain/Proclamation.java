package com.game.sdk.domain;

import java.io.Serializable;

/**
 * A notice. createtime is in seconds; read is "1" once the user has opened it.
 */
public class Proclamation implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized notices readable after changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	public String proid;
	public String title;
	public String popup;
	public String content;
	public String createtime;
	public String type;
	public String read;
}
