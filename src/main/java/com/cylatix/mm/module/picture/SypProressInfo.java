/*
 * Holds left- and right-side depth, width and type values as public fields; depth and width start
 * at 0 and type at 1.
 */
package com.cylatix.mm.module.picture;

/**
 * 保存神颜术的四个进度
 */
public class SypProressInfo {
	
	public int depth_left=0;
	public int width_left=0;
	public int type_left=1;
	
	public int depth_right=0;
	public int width_right=0;
	public int type_right=1;
	@Override
	public String toString() {
		return "SypProressInfo [depth_left=" + depth_left + ", width_left="
				+ width_left + ", type_left=" + type_left + ", depth_right="
				+ depth_right + ", width_right=" + width_right
				+ ", type_right=" + type_right + "]";
	}
	
}
