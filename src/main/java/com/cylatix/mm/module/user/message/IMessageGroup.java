/*
 * Group message record that adds sender, group, title, entry and timestamp fields plus two enum
 * states to the inherited id and opened data. It only holds values: setters store them unchecked
 * and getters return them as stored. The inherited toString prints only the base fields, so none
 * of the fields declared here appear in it.
 */
package com.cylatix.mm.module.user.message;

public class IMessageGroup extends IBaseMessage{
	/**
	 * Kind of group message, kept in messageType; that field starts null, so readers must handle
	 * an unset kind.
	 */
	public enum GroupMessageType{
		type_forMaster,
		type_forVip
	}
	
	/**
	 * Kept in agreeType, which starts null rather than type_none; code that treats type_none as
	 * the default must assign it explicitly.
	 */
	public enum GroupAgreeType{
		type_none,
		type_shenqing,
		type_tongyi
	}
	
	private String messageSenderId;
	private String messageSenderIconUrl;
	private String messageSenderIconNative;
	private String messageSenderName;
	private String messageTitle;
	private String messageGroupId;
	private String messageGroupName;
	private String entryId;
	/**
	 * Separate from the inherited baseMsgTimeStamp, and nothing here keeps the two equal, so set
	 * both if both are read.
	 */
	private long messageTimeStamp;
	private GroupMessageType messageType;
	private GroupAgreeType agreeType;
	public String getMessageSenderId() {
		return messageSenderId;
	}
	public void setMessageSenderId(String messageSenderId) {
		this.messageSenderId = messageSenderId;
	}
	public String getMessageSenderIconUrl() {
		return messageSenderIconUrl;
	}
	public void setMessageSenderIconUrl(String messageSenderIconUrl) {
		this.messageSenderIconUrl = messageSenderIconUrl;
	}
	public String getMessageSenderIconNative() {
		return messageSenderIconNative;
	}
	public void setMessageSenderIconNative(String messageSenderIconNative) {
		this.messageSenderIconNative = messageSenderIconNative;
	}
	public String getMessageSenderName() {
		return messageSenderName;
	}
	public void setMessageSenderName(String messageSenderName) {
		this.messageSenderName = messageSenderName;
	}
	public String getMessageGroupId() {
		return messageGroupId;
	}
	public void setMessageGroupId(String messageGroupId) {
		this.messageGroupId = messageGroupId;
	}
	public String getMessageGroupName() {
		return messageGroupName;
	}
	public void setMessageGroupName(String messageGroupName) {
		this.messageGroupName = messageGroupName;
	}
	public GroupAgreeType getAgreeType() {
		return agreeType;
	}
	/**
	 * Despite its parameter name, this writes agreeType and leaves messageType unchanged.
	 */
	public void setAgreeType(GroupAgreeType messageType) {
		this.agreeType = messageType;
	}
	public long getMessageTimeStamp() {
		return messageTimeStamp;
	}
	public void setMessageTimeStamp(long messageTimeStamp) {
		this.messageTimeStamp = messageTimeStamp;
	}
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public GroupMessageType getMessageType() {
		return messageType;
	}
	public void setMessageType(GroupMessageType messageType) {
		this.messageType = messageType;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	
	
}
