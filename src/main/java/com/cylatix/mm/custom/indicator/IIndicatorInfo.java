/*
 * Plain holder for one tab: its label, the param that IIndicatorSingleLayout matches by reference,
 * and the icon resource ids and text colors for the normal and selected states. No value is
 * checked here. flushItems reads each pair every time the selection changes.
 */
package com.cylatix.mm.custom.indicator;

/**
 * 指示器中一个标签的内容: 名称、下标、常态/选中的图标和字体颜色
 */
public class IIndicatorInfo {
	private String indicatorName = "";
	/**
	 * Matched by identity in IIndicatorSingleLayout.switchTo(IIndicatorParam), so that call must
	 * receive this same instance.
	 */
	private IIndicatorParam indicatorParam;
	/**
	 * A drawable resource id, passed to ImageView.setImageResource.
	 */
	private int indicatorIconNormal;
	private int indicatorIconSelected;
	private int indicatorNameColorNormal;
	private int indicatorNameColorSelected;

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public IIndicatorParam getIndicatorParam() {
		return indicatorParam;
	}

	public void setIndicatorParam(IIndicatorParam indicatorParam) {
		this.indicatorParam = indicatorParam;
	}

	public int getIndicatorIconNormal() {
		return indicatorIconNormal;
	}

	public void setIndicatorIconNormal(int indicatorIconNormal) {
		this.indicatorIconNormal = indicatorIconNormal;
	}

	public int getIndicatorIconSelected() {
		return indicatorIconSelected;
	}

	public void setIndicatorIconSelected(int indicatorIconSelected) {
		this.indicatorIconSelected = indicatorIconSelected;
	}

	public int getIndicatorNameColorNormal() {
		return indicatorNameColorNormal;
	}

	public void setIndicatorNameColorNormal(int indicatorNameColorNormal) {
		this.indicatorNameColorNormal = indicatorNameColorNormal;
	}

	public int getIndicatorNameColorSelected() {
		return indicatorNameColorSelected;
	}

	public void setIndicatorNameColorSelected(int indicatorNameColorSelected) {
		this.indicatorNameColorSelected = indicatorNameColorSelected;
	}
}
