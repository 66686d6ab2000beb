package com.sy.nsdk;

/**
 * Codes are grouped by tens: 1x init, 2x login, 3x pay, 4x vip, 5x exit, 6x account switch. As
 * compile-time constants they are inlined into callers, so renumbering requires recompiling those
 * callers.
 */
public class NSdkStatusCode {

    /**
     * 初始化result
     */
    public final static int INIT_SUCCESS = 10; // 初始化成功
    public final static int INIT_FAILURE = 11; // 初始化失败

    /**
     * 登陆result
     */
    public final static int LOGIN_SUCCESS = 20; // 登陆成功
    public final static int LOGIN_FAILURE = 21; // 登陆失败
    public final static int LOGIN_CANCLE = 22; // 登陆取消
    public final static int LOGIN_OTHER = 23; // 其他
    public final static int LOGIN_ALERT = 24; // 提示

    /**
     * 切换账号result
     */
    public final static int SWITCH_SUCCESS = 60; // 切换账号成功
    public final static int SWITCH_FAILURE = 61; // 切换账号失败

    /**
     * 支付result
     */
    public final static int PAY_SUCCESS = 30;  // 支付成功
    public final static int PAY_FAILURE = 31;  // 支付失败
    public final static int PAY_CANCLE = 32;   // 支付取消
    public final static int PAY_PAYING = 33;   // 支付进行中
    public final static int PAY_OTHER = 34;   // 其他支付结果
    public final static int PAY_NOCALLBACK = 35; // 支付回调未设置
    public final static int PAY_ALERT = 36; // 提示

    /**
     * vip result
     */
    public final static int VIP_SUCCESS = 40;  // VIP功能验证成功
    public final static int VIP_NO_CHANNEL = 41;  // 该渠道不支持
    public final static int VIP_FAILURE = 42;  // VIP功能验证失败


    /**
     * exit result
     */
    public final static int EXIT_COMFIRM = 50;  // 确认退出
    public final static int EXIT_CANCLE = 51;   // 取消退出

}
