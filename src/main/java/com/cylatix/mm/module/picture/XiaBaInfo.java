/*
 * Stores three chin points in a fixed array indexed by the point_left, point_middle and
 * point_right constants; each slot is null until addPoint fills it.
 */
package com.cylatix.mm.module.picture;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 保存下巴的关键点信息
 */
public class XiaBaInfo {
	
	public static final int point_left=0;
	public static final int point_middle=1;
	public static final int point_right=2;
	
	private Point points[]=new Point[3];
	
	public Point getPoint(int index){
		return points[index];
	}
	
	/**
	 * @param index	提前定义好的左中右，分别是0、1、2
	 * @param point	坐标值
	 */
	public void addPoint(int index,Point point){
		points[index]=point;
	}

	@Override
	public String toString() {
		return "XiaBaInfo [points=" + Arrays.toString(points) + "]";
	}

	public int getPointCount(){
		// Always 3, the array's capacity, not how many points were added.
		return points.length;
	}
	
	
}
