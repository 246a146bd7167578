package com.cylatix.mm.module.picture;

/**
 * Both callbacks give points measured from the screen's top-left corner.
 */
public interface PhotoProcessListener {
	/**
	 * 
	 * @param screenX 相对屏幕左上角的点
	 * @param screenY 相对屏幕左上角的点
	 */
	public void notifyDownClicked(float screenX, float screenY);
	
	/**
	 * 
	 * @param screenX 相对屏幕左上角的点
	 * @param screenY 相对屏幕左上角的点
	 */
	public void notifyProcess(float screenX, float screenY);
}
