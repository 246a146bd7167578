/*
 * Bean for one recommended app. It holds the icon and download URLs, the name, the recommendation
 * text and the package name.
 */
package com.cylatix.mm.database.entry;

/**
 * 百宝箱中推荐的应用
 */
public class IUserOtherAppInfo {
	private String appIconUrl;
	private String appName;
	private String appRecommandInfo;
	private String appDownloadUrl;
	/**
	 * Every field is a String that stays null until set, so readers must handle unset values.
	 */
	private String appPackageName;

	public String getAppIconUrl() {
		return appIconUrl;
	}
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppRecommandInfo() {
		return appRecommandInfo;
	}
	public void setAppRecommandInfo(String appRecommandInfo) {
		this.appRecommandInfo = appRecommandInfo;
	}
	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
}
