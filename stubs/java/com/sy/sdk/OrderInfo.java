/* Stand-in for the outside SY channel SDK's order (com.sy.sdk.OrderInfo). Not the real SDK. */
package com.sy.sdk;

public class OrderInfo {
	public String cpOrderId;
	public String uid;
	public String gameName;
	public String goodsName;
	public int price;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public String productId;
	public String productDesc;
	public int serverId;
	public String serverName;
	public int ratio;
	public int buyNum;
	public int coinNum;
	public String giftId;
	public String privateField;
}
