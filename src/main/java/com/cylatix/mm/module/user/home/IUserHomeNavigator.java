/*
 * Pairs a name with a NavigatorParam that tells the user home page where to jump; the constructor
 * sets both fields, the setters can change them, and the field initialisers default them to an
 * empty name and navigator_none.
 */
package com.cylatix.mm.module.user.home;

/**
 * UserHome跳转位置参数
 * 
 */
public class IUserHomeNavigator {

	private String navigatorName = "";
	private NavigatorParam navigatorParam = NavigatorParam.navigator_none;

	public IUserHomeNavigator(String navigatorName,
			NavigatorParam navigatorParam) {
		super();
		this.navigatorName = navigatorName;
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

	/**
	 * 跳转位置参数
	 * 
	 */
	public enum NavigatorParam {
		navigator_none, navigator_group, navigator_fabiao, navigator_huifu
	}

}
