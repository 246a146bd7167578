/*
 * Stores the given array reference and returns it unchanged, so edits made by either side are
 * shared.
 */
package com.cylatix.mm.model.photo.face;

/**
 * 一张图片的66个人脸特征点(x,y交替,共132个值)
 */
public class PhotoFacePoints {
	private int[] facePoints;

	public PhotoFacePoints(int[] facePoints) {
		this.facePoints = facePoints;
	}

	public int[] getFacePoints() {
		return facePoints;
	}
}
