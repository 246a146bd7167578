/*
 * Holds one bar's height fraction; IHistogramView caps values above 1 when it draws.
 */
package com.cylatix.mm.custom.histogram;

/**
 * 柱状图中的一根柱子, 高度为 percent (0~1) 乘以图高
 */
public class IHistogramInfo {
	private float histogramPercent = 0f;

	public float getHistogramPercent() {
		return histogramPercent;
	}

	public void setHistogramPercent(float histogramPercent) {
		this.histogramPercent = histogramPercent;
	}
}
