package com.sy.nsdk;

/**
 * Plugin types for sdk.
 * 
 */
public enum PluginType {
	/**
	 * NSdk component
	 */
	sdk,
	/**
	 * Activity life circle 
	 */
	activity
}
