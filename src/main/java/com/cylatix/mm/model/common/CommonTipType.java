package com.cylatix.mm.model.common;

/**
 * 通用提示语类型
 */
public enum CommonTipType {

	/**
	 * 分段提示语:检测眼睛
	 */
	facedetected_eyes,
	/**
	 * 分段提示语:检测下巴
	 */
	facedetected_xiaba,
	/**
	 * 分段提示语:检测鼻子
	 */
	facedetected_bizi,
	/**
	 * 分段提示语:检测脸
	 */
	facedetected_face,
	/**
	 * 分段提示语:检测眼角
	 */
	facedetected_eyecorner,
	/**
	 * 随机提示
	 */
	tip_random,
	/**
	 * getTip has no case for this value, so it returns an empty tip for it.
	 */
	tip_lvjing;
}
