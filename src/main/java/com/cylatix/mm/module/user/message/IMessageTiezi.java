/*
 * Record for a Tiezi message: sender, title, summary, entry and timestamp fields, plus a floor
 * number, an operation string and a kind, on top of the inherited id and opened data. Every setter
 * stores its value unchecked. Unlike the object fields, floorNumber, operation and tieziType have
 * non-null defaults, so a new instance reads as kind tieziType_content, floor 0 and an empty
 * operation. The inherited toString shows only the base fields.
 */
package com.cylatix.mm.module.user.message;

public class IMessageTiezi extends IBaseMessage{
	/**
	 * Separate from the inherited baseMsgId; neither setter copies into the other.
	 */
	private String messageId;
	private String messageSenderName;
	private String messageSenderId;
	private String messageSenderIconUrl;
	private String messageSenderIconNative;
	private String messageTitle;
	private String messageSummary;
	/**
	 * Separate from the inherited baseMsgTimeStamp, so the two can differ unless both are set.
	 */
	private long messageTimeStamp;
	private String entryId;
	/**
	 * Stays 0 unless set, for any kind, including tieziType_content.
	 */
	private int floorNumber = 0;
	/**
	 * Starts as an empty string, so getOperation never returns null unless null is passed to
	 * setOperation.
	 */
	private String operation="";
	public enum IMessageTieziType{
		tieziType_floor,
		tieziType_content
	}
	/**
	 * Defaults to tieziType_content; a message of kind tieziType_floor must be set explicitly.
	 */
	private IMessageTieziType tieziType = IMessageTieziType.tieziType_content;
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMessageSenderName() {
		return messageSenderName;
	}
	public void setMessageSenderName(String messageSenderName) {
		this.messageSenderName = messageSenderName;
	}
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
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageSummary() {
		return messageSummary;
	}
	public void setMessageSummary(String messageSummary) {
		this.messageSummary = messageSummary;
	}
	public String getMessageSenderIconNative() {
		return messageSenderIconNative;
	}
	public void setMessageSenderIconNative(String messageSenderIconNative) {
		this.messageSenderIconNative = messageSenderIconNative;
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
	public int getFloorNumber() {
		return floorNumber;
	}
	public void setFloorNumber(int floorNumber) {
		this.floorNumber = floorNumber;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public IMessageTieziType getTieziType() {
		return tieziType;
	}
	public void setTieziType(IMessageTieziType tieziType) {
		this.tieziType = tieziType;
	}
	
	
}
