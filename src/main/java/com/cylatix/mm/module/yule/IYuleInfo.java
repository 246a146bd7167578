/*
 * Mutable descriptor for one Yule entry: int resource, color and number values, name, NDK and
 * web-code strings, a picture flag, three tip strings and a YuleParam. Only the number background,
 * background and param come through the constructor. All other fields stay at their Java defaults
 * (0, null, false) until their setters run. No method reads one field to derive another, so each
 * value is exactly what was last stored.
 */
package com.cylatix.mm.module.yule;

public class IYuleInfo {

	private String yuleName;
	
	private String yuleNDK;
	
	private String yuleWebCode;
	
	private int bgResource;
	
	private int bgColor;
	
	private int xiaomiBgResource;
	
	private int rightIconResource;
	
	private boolean isPicture = false;
	
	/**
	 * Length 3 with all entries null at first; the getter returns this same array, so callers that
	 * write into it change this object's tips.
	 */
	private String[] yuleTips = new String[3];
	
	public String[] getYuleTips() {
		return yuleTips;
	}

	/**
	 * Stores the caller's array reference, of any length, replacing the three-slot default.
	 */
	public void setYuleTips(String[] yuleTips) {
		this.yuleTips = yuleTips;
	}

	private int numberBgResource;

	private int yuleNumber;

	private YuleParam yuleParam;

	/**
	 * The first argument is the number background and the second the main background, the reverse
	 * of the field order above, so swapping them at a call site compiles silently.
	 */
	public IYuleInfo(int numberBg,int bg,YuleParam param){
		this.bgResource = bg;
		this.numberBgResource = numberBg;
		this.yuleParam = param;
	}
	
	public int getBgResource() {
		return bgResource;
	}

	public void setBgResource(int bgResource) {
		this.bgResource = bgResource;
	}

	public int getNumberBgResource() {
		return numberBgResource;
	}

	public void setNumberBgResource(int numberBgResource) {
		this.numberBgResource = numberBgResource;
	}


	public enum YuleParam {
		/**
		 * Twelve constants: eleven numbered items followed by yule_item_camera.
		 */
		yule_item_1, yule_item_2, yule_item_3, yule_item_4, yule_item_5, yule_item_6, yule_item_7, yule_item_8, yule_item_9, yule_item_10, yule_item_11,yule_item_camera
	}
	
	public YuleParam getYuleParam() {
		return yuleParam;
	}

	public void setYuleParam(YuleParam yuleParam) {
		this.yuleParam = yuleParam;
	}
	
	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}

	public int getYuleNumber() {
		return yuleNumber;
	}

	public void setYuleNumber(int number) {
		this.yuleNumber = number;
	}
	
	public String getYuleNDK() {
		return yuleNDK;
	}

	public void setYuleNDK(String yuleNDK) {
		this.yuleNDK = yuleNDK;
	}


	public String getYuleName() {
		return yuleName;
	}

	public void setYuleName(String yuleName) {
		this.yuleName = yuleName;
	}
	
	public String getYuleWebCode() {
		return yuleWebCode;
	}

	public void setYuleWebCode(String yuleWebCode) {
		this.yuleWebCode = yuleWebCode;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getXiaomiBgResource() {
		return xiaomiBgResource;
	}

	public void setXiaomiBgResource(int xiaomiBgResource) {
		this.xiaomiBgResource = xiaomiBgResource;
	}

	public int getRightIconResource() {
		return rightIconResource;
	}

	public void setRightIconResource(int rightIconResource) {
		this.rightIconResource = rightIconResource;
	}
}
