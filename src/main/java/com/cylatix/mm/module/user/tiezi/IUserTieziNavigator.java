/*
 * Pairs a display name with one of four NavigatorParam values; the constructor takes both, and the
 * setters replace either.
 */
package com.cylatix.mm.module.user.tiezi;

public class IUserTieziNavigator {
	
public enum NavigatorParam {navigator_none,navigator_fabiao,navigator_huifu,navigator_shoucang}
	
	
	/**
	 * The constructor always assigns this field, so the "" default never survives construction;
	 * passing null leaves it null.
	 */
	private String navigatorName="";
	
	private NavigatorParam navigatorParam;

	public IUserTieziNavigator(String name,NavigatorParam navigatorParam) {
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
