/*
 * Plain data holder for a system message, extending IBaseMessage with content, icon URL, type,
 * entity id and web URL; each field has a getter and a setter with no checks.
 */
package com.cylatix.mm.module.user.message;

/**
 * 系统消息:指向帖子、小组或网页
 */
public class IMessageSystem extends IBaseMessage {
	/**
	 * The three message kinds. A message's type stays null until setMessageType is called, and
	 * nothing here ties entityId or webUrl to a kind.
	 */
	public enum SystemMessageType {
		type_tiezi,
		type_group,
		type_web
	}

	private String messageContent;
	private String messageIconWebUrl;
	private SystemMessageType messageType;
	private String entityId;
	private String webUrl;

	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getMessageIconWebUrl() {
		return messageIconWebUrl;
	}
	public void setMessageIconWebUrl(String messageIconWebUrl) {
		this.messageIconWebUrl = messageIconWebUrl;
	}
	public SystemMessageType getMessageType() {
		return messageType;
	}
	public void setMessageType(SystemMessageType messageType) {
		this.messageType = messageType;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
