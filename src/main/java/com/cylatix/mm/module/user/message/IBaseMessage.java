/*
 * Mutable base record for user messages, holding an id, an opened flag and two long timestamps,
 * which IMessageGroup and IMessageTiezi inherit. Each setter stores its value as given, with no
 * checks.
 */
package com.cylatix.mm.module.user.message;

public class IBaseMessage {
	private String baseMsgId;
	
	/**
	 * Starts false with both timestamps at 0; setOpened does not touch baseOpenedTimeStamp, so
	 * callers must set the flag and the time together.
	 */
	private boolean isOpened = false;
	private long baseMsgTimeStamp = 0l;
	private long baseOpenedTimeStamp = 0l;
	public String getBaseMsgId() {
		return baseMsgId;
	}
	public void setBaseMsgId(String baseMsgId) {
		this.baseMsgId = baseMsgId;
	}
	public boolean isOpened() {
		return isOpened;
	}
	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
	public long getBaseMsgTimeStamp() {
		return baseMsgTimeStamp;
	}
	public void setBaseMsgTimeStamp(long baseMsgTimeStamp) {
		this.baseMsgTimeStamp = baseMsgTimeStamp;
	}
	public long getBaseOpenedTimeStamp() {
		return baseOpenedTimeStamp;
	}
	public void setBaseOpenedTimeStamp(long baseOpenedTimeStamp) {
		this.baseOpenedTimeStamp = baseOpenedTimeStamp;
	}
	@Override
	public String toString() {
		return "IBaseMessage [baseMsgId=" + baseMsgId + ", isOpened="
				+ isOpened + ", baseMsgTimeStamp=" + baseMsgTimeStamp
				+ ", baseOpenedTimeStamp=" + baseOpenedTimeStamp + "]";
	}

	
	
}
