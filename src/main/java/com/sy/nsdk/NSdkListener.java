package com.sy.nsdk;

/**
 * NSdk SDK统一回调侦听器
 */
public interface NSdkListener<T> {

	/**
	 * 回调
	 * @param code 结果码
	 * @param data 返回的数据。
	 */
	void callback(int code, T data);
}
