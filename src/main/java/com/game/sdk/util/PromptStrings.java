/*
 * Chinese prompt texts for the SDK's network, verification-code, phone, account, password and
 * email messages, kept as public static fields. They are not final, so any code can reassign them
 * at runtime and change what every later reader shows. codeSendSuccess and codeSentHint start with
 * identical text.
 */
package com.game.sdk.util;

public class PromptStrings {

	/**
	 * 网络异常
	 */
	public static String networkErrorTip = "网络异常，请确认网络是否正常";
	/**
	 * 正在发送验证码
	 */
	public static String sendingCodeTip = "正在发送验证码...";
	/**
	 * 验证码为空
	 */
	public static String codeEmptyTip = "验证码不能为空，请重新输入";
	/**
	 * 验证码发送失败
	 */
	public static String codeSendFailedTip = "验证码发送失败，请确认网络是否正常";
	/**
	 * 验证码发送成功
	 */
	public static String codeSendSuccess = "验证码发送成功，请查收";
	/**
	 * 验证码发送成功
	 */
	public static String codeSentHint = "验证码发送成功，请查收";
	/**
	 * 手机号为空
	 */
	public static String phoneEmptyTip = "手机号不能为空，请重新输入";
	/**
	 * 手机号错误
	 */
	public static String phoneInvalidTip = "手机号错误，请重新输入";
	/**
	 * 账号为空
	 */
	public static String accountEmptyTip = "账号不能为空，请重新输入";
	/**
	 * 密码为空
	 */
	public static String passwordEmptyTip = "密码不能为空，请重新输入";
	/**
	 * 密码错误
	 */
	public static String passwordWrongTip = "密码不正确，请重新输入";
	/**
	 * 账号不存在或密码错误
	 */
	public static String accountNotFoundTip = "账号不存在或密码不正确";
	/**
	 * 邮箱为空
	 */
	public static String emailEmptyTip = "邮箱不能为空，请重新输入";
	/**
	 * 邮箱错误
	 */
	public static String emailInvalidTip = "邮箱错误，请重新输入";
	/**
	 * 账号认证失败
	 */
	public static String accountAuthFailedTip = "账号认证失败！请输入重新输入";
	/**
	 * 账号认证成功
	 */
	public static String accountAuthSuccessTip = "账号认证成功";
}
