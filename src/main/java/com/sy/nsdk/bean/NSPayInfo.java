/*
 * A plain holder whose public fields are set by the caller. NSdkBase.pay sends uid, roleId,
 * serverId, productId, productName, price and privateField in the order request, and signs uid,
 * productId and price.
 */
package com.sy.nsdk.bean;

/**
 * 支付信息：由游戏在 NSdk.pay 时传入。
 */
public class NSPayInfo {

	public String gameName;
	public String productId;
	public String productName;
	public String productDesc;
	public String uid;
	public String roleId;
	public String roleName;
	public String serverName;
	public String giftId;
	/** 透传字段 */
	public String privateField;

	/** 价格（分） */
	public int price;
	public int ratio;
	public int buyNum;
	public int coinNum;
	public int serverId;
	public int roleLevel;
}
