package com.cylatix.mm.module.picture;

import android.graphics.RectF;

/**
 * Receives landmark points for both eyes together with a scale and the face rectangle.
 */
public interface IPhotoView3DrawListener {
	
	/**
	 * 
	 * @param leftEye
	 * @param rightEye
	 * @param scale
	 * @param faceRect 人脸区域
	 */
	public void notify(EyeInfoInner leftEye, EyeInfoInner rightEye,float scale, RectF faceRect);
}
