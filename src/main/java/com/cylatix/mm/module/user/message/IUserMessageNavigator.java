/*
 * Pairs a display name with a NavigatorParam value; the sole constructor needs both, and setters
 * may change either later.
 */
package com.cylatix.mm.module.user.message;

public class IUserMessageNavigator {
	public enum NavigatorParam {
		navigator_none, navigator_xitong, navigator_tiezi, navigator_xiaozu
	}

	/**
	 * The "" initializer is always overwritten by the constructor, so a null name passed in stays
	 * null.
	 */
	private String navigatorName = "";

	private NavigatorParam navigatorParam;

	public IUserMessageNavigator(String name, NavigatorParam navigatorParam) {
		this.navigatorName = name;
		this.navigatorParam = navigatorParam;
	}

	public String getNavigatorName() {
		return navigatorName;
	}

	public void setNavigatorName(String navigatorName) {
		this.navigatorName = navigatorName;
	}

	public NavigatorParam getNavigatorParam() {
		return navigatorParam;
	}

	public void setNavigatorParam(NavigatorParam navigatorParam) {
		this.navigatorParam = navigatorParam;
	}

}
