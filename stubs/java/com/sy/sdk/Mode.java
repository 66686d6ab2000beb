/* Stand-in for the outside SY channel SDK's run mode (com.sy.sdk.Mode). Not the real SDK. */
package com.sy.sdk;

public enum Mode {
	debug, release
}
