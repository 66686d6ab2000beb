/*
 * Holds the details of a new version. The displayed fields are public, while verCode, pkgMd5,
 * channelId and apkName are private and set through setters.
 */
package com.sy.nsdk.bean;

/**
 * 更新服务返回的新版本信息
 */
public class NSUpdateInfo {

	public String verName;
	public String pkgName;
	public String pkgSize;
	public String updateInfos;
	public String downloadUrl;

	/**
	 * Of the private fields, only apkName has a getter in this class.
	 */
	private String verCode;
	private String pkgMd5;
	private String channelId;
	private String apkName;

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setPkgMd5(String pkgMd5) {
		this.pkgMd5 = pkgMd5;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}
}
