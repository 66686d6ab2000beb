/* Stand-in for the outside SY channel SDK's result listener (com.sy.sdk.SyCallbackListener). Not the real SDK. */
package com.sy.sdk;

public interface SyCallbackListener<T> {

	void callback(int code, T data);
}
