/*
 * Data for one banner item: an image path, the linked entity's id and title, a type and an untyped
 * extra object.
 */
package com.cylatix.mm.module.index;

/**
 * 首页跑马灯(轮播)条目 <br />
 * 类型默认为type_web,未知类型的条目也不会为null
 */
public class IMarqueeInfo {
	/**
	 * The three kinds of target that a banner item can have.
	 */
	public enum MarqueeType {
		type_tiezi,
		type_group,
		type_web
	}

	private String id;
	private String imgPath;
	private String userId;
	private String entityId;
	private String content;
	private String entityTitle;
	/**
	 * setMarqueeType accepts null and would replace this default.
	 */
	private MarqueeType marqueeType = MarqueeType.type_web;
	/**
	 * Holds any extra payload, which callers must cast themselves.
	 */
	private Object object;

	public void setId(String id) {
		this.id = id;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEntityTitle() {
		return entityTitle;
	}
	public void setEntityTitle(String entityTitle) {
		this.entityTitle = entityTitle;
	}
	public MarqueeType getMarqueeType() {
		return marqueeType;
	}
	public void setMarqueeType(MarqueeType marqueeType) {
		this.marqueeType = marqueeType;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
}
