/*
 * Divides as doubles, so int arguments give fractions, and measures the straight-line distance
 * between two points with hypot.
 */
package com.cylatix.mm.utils;

import android.graphics.Point;

/**
 * 工具类 <br />
 * 功能:除法(整数相除也得到小数)、两点距离 <br />
 */
public class IMathUtils {

	public static double div(double v1, double v2) {
		return v1 / v2;
	}

	public static double getDistance(Point p1, Point p2) {
		return Math.hypot(p1.x - p2.x, p1.y - p2.y);
	}
}
