package com.sy.nsdk;

/**
 * SDK的状态
 * 
 */
public enum SDKState {

	/**
	 * 默认
	 */
	Default, 
	
	/**
	 * 初始化
	 */
	Initing, 
	
	/**
	 * 初始化完成，未登陆
	 */
	Inited, 
	
	/**
	 * 正在登陆
	 */
	Login,
	
	/**
	 * 登陆
	 */
	Logined
    
}
