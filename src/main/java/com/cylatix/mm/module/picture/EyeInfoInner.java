/*
 * Holds five eye landmark points in a fixed array, stored and read by the index constants.
 */
package com.cylatix.mm.module.picture;

import android.graphics.Point;

public class EyeInfoInner {
	public static final int eye_left_1 = 0;//眼睛左顶点
	public static final int eye_left_2 = 1;//眼睛左底点
	public static final int eye_middle = 2;//眼睛中心点
	public static final int eye_right_1 = 3;//眼睛右顶点
	public static final int eye_right_2 = 4;//眼睛右底点
	
	private Point[] points;
	
	public EyeInfoInner(){
		points = new Point[5];
	}
	
	/**
	 * Index must be 0 to 4 or ArrayIndexOutOfBoundsException is thrown; slots never set read back
	 * as null.
	 */
	public void addPoint(int index,Point point){
		points[index] = point;
	}
	
	public Point getPoint(int index){
		return points[index];
	}
}
