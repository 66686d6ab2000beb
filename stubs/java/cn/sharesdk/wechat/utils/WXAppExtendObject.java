package cn.sharesdk.wechat.utils;

/** Stand-in for WeChat's app-extend payload: the extra text an app message carries. */
public class WXAppExtendObject {

	public String extInfo;
}
