/*
 * Keeps face points for each image path in a static map, so restoring a cached image can also
 * restore its points.
 */
package com.cylatix.mm.model.photo.face;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 改类用于封装人脸点 
 * 
 *
 */
public class PhotoFacePontsUtils {
	private static HashMap<String, PhotoFacePoints> pointsMap = new HashMap<String, PhotoFacePoints>();
	
	
	/**
	 * 给定一张图片增加特征点
	 * 
	 * @param imageUrl 图片路径
	 * @param points  特征点
	 */
	public static void addPoints(String imageUrl , int [] points ) {
		// Stores a 132-entry copy, so later writes to the caller's array don't reach it; a
		// repeated path replaces its entry.
		pointsMap.put(imageUrl, new PhotoFacePoints(Arrays.copyOf(points, 132)));
	}
	
	/**
	 * 删除指定图片的特征点
	 * 
	 * @param imageUrl 图片路径
	 */
	public static void removePoints(String imageUrl) {
		pointsMap.remove(imageUrl);
	}
	
	/**
	 * 删除所有的点
	 */
	public static void clearAllPoints() {
		pointsMap.clear();
	}
	
	/**
	 * 根据当前图片路径，返回特征点
	 * 
	 * @param imageUrl 图片
	 */
	public static int[] getPoints(String imageUrl) {
		// A path with no entry yields 132 zeros.
		int [] facePoints =  new int[132];
		PhotoFacePoints point = pointsMap.get(imageUrl);
		if(point!=null){
			facePoints =  point.getFacePoints();
		}
		return facePoints;
	}
}
