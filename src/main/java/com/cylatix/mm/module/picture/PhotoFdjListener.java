package com.cylatix.mm.module.picture;

/**
 * Magnifier phases run fdjStart, then fdjRunning, then fdjEnd. cx, cy, cw and ch are boxed Float
 * and may be null, and unboxing a null throws; scale is primitive.
 */
public interface PhotoFdjListener {
	/**
	 * 
	 * 放大镜开始逻辑
	 * @param cx 原图中的bitmap中点
	 * @param cy  原图中的bitmap中点
	 * @param cw 原图中的bitmap宽度
	 * @param ch 原图中的bitmap高度
	 * @param scale 原图中的bitmap新比例
	 */
	public void fdjStart(Float cx, Float cy, Float cw, Float ch, float scale);
	/**
	 * 放大镜执行中逻辑
	 * @param cx 原图中的bitmap中点
	 * @param cy 原图中的bitmap中点
	 * @param cw 原图中的bitmap宽度
	 * @param ch 原图中的bitmap高度
	 * @param scale 原图中的bitmap新比例
	 */
	public void fdjRunning(Float cx, Float cy, Float cw, Float ch, float scale);
	/**
	 * 放大镜结束逻辑
	 * @param cx 原图中的bitmap中点
	 * @param cy 原图中的bitmap中点
	 * @param cw 原图中的bitmap宽度
	 * @param ch 原图中的bitmap高度
	 * @param scale 原图中的bitmap新比例
	 */
	public void fdjEnd(Float cx, Float cy, Float cw, Float ch, float scale);
}
