/*
 * Contract for types read from and written to JSON, plus getShotName.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

public interface JsonParseInterface {
	void parseJson(JSONObject json);

	JSONObject buildJson();

	String getShotName();
}
