/*
 * Holds an image's width and height; the no-argument constructor leaves both at zero.
 */
package com.cylatix.mm.module.group;

/**
 * @ClassName: IImageSize
 * @Description: 铁子详情图片的大小信息
 * 
 */
public class IImageSize {
	public int width,height;
	
	public IImageSize() {
		super();
	}
	
	public IImageSize(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}
}
