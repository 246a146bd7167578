/*
 * Holds the summary data of one record (ids, title, summary, author, timestamps, counters, status
 * strings and flags) and moves it between Android components by flattening it into a Parcel.
 * writeToParcel and CREATOR.createFromParcel work as a pair: the writer emits twenty values in a
 * fixed order, and the reader consumes them in that same order through the setters. Because of
 * this, the two sequences must always change together. The userBaseInfo and attachInfos references
 * are never written, so a copy rebuilt from a Parcel has both set to null. The remaining members
 * are plain accessors and a toString.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ITieziBaseInfo implements Parcelable
{
	/**
	 * Neither this nor attachInfos is written by writeToParcel, so both are null on any object
	 * produced by createFromParcel.
	 */
	private IUserBaseInfo userBaseInfo;
	private ArrayList<IAttachInfo> attachInfos;
	/**
	 * These strings start out empty, but createFromParcel overwrites them with whatever was
	 * written, so a null written out comes back as null rather than the empty default.
	 */
	private String baseTieziId 			= "";
	private String baseTieziTitle   	= "";
	private String baseTieziSummary 	= "";
	private String baseTieziAuthor  	= "";
	private String baseTieziAuthorId  	= "";
	private long   baseTieziTimeStamp;
	private int    baseTieziCommentsNumber = 0;
	private int    baseTieziAccessNumber 	= 0;
	/**
	 * state, specStatus, illegalStatus, parentId, groupId and tieziContent have no initializer and
	 * start as null.
	 */
	private String state;
	private String specStatus;
	private String illegalStatus;
	private boolean isCollect = false;
	/**
	 * filter and orderBy default to the string "0", unlike the other strings, which default to
	 * empty or null.
	 */
	private String filter  = "0";
	private String orderBy = "0";
	private String parentId;
	private String groupId;
	private String tieziContent;
	private long lastCommentTime;
	private boolean isTop = false;
	private String  shareUrl = "";
	
	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getParentId() 
	{
		return parentId;
	}

	public void setParentId(String parentId) 
	{
		this.parentId = parentId;
	}
	
	public String getOrderBy() 
	{
		return orderBy;
	}

	public void setOrderBy(String orderBy) 
	{
		this.orderBy = orderBy;
	}

	public String getFilter() 
	{
		return filter;
	}

	public void setFilter(String filter) 
	{
		this.filter = filter;
	}
	
	@Override
	public int describeContents() 
	{
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// This write order is the Parcel layout: a Parcel carries no field names, and
		// createFromParcel reads in the same order. Inserting, removing or reordering a line here
		// without the matching change there shifts every later value into the wrong field.
		dest.writeString(baseTieziId);
		dest.writeString(baseTieziTitle);
		dest.writeString(baseTieziSummary);
		dest.writeString(baseTieziAuthor);
		dest.writeLong(baseTieziTimeStamp);
		dest.writeInt(baseTieziCommentsNumber);
		dest.writeInt(baseTieziAccessNumber);
		dest.writeString(state);
		dest.writeString(specStatus);
		dest.writeString(illegalStatus);
		dest.writeString(baseTieziAuthorId);
		// Booleans go out as an int, 1 for true and 0 for false; the reader treats only 1 as true.
		dest.writeInt(isCollect?1:0);
		dest.writeString(filter);
		dest.writeString(orderBy);
		dest.writeString(parentId);
		dest.writeString(groupId);
		dest.writeString(tieziContent);
		dest.writeLong(lastCommentTime);
		dest.writeInt(isTop?1:0);
		// shareUrl is the last value, so a field appended after it must also be read last in
		// createFromParcel.
		dest.writeString(shareUrl);
		
	}
	public static final Creator<ITieziBaseInfo> CREATOR = new Creator<ITieziBaseInfo>() 
	{
		
		@Override
		public ITieziBaseInfo[] newArray(int size) 
		{
			// Required by Parcelable for typed arrays; the elements start as null.
			return new ITieziBaseInfo[size];
		}
		
		@Override
		public ITieziBaseInfo createFromParcel(Parcel source) 
		{
			// Built with the no-arg constructor; every parcelled field is then replaced through
			// its setter, so only userBaseInfo and attachInfos keep their initial null.
			ITieziBaseInfo o = new ITieziBaseInfo();
			o.setBaseTieziId(source.readString());
			o.setBaseTieziTitle(source.readString());
			o.setBaseTieziSummary(source.readString());
			o.setBaseTieziAuthor(source.readString());
			o.setBaseTieziTimeStamp(source.readLong());
			o.setBaseTieziCommentsNumber(source.readInt());
			o.setBaseTieziAccessNumber(source.readInt());
			o.setState(source.readString());
			o.setSpecStatus(source.readString());
			o.setIllegalStatus(source.readString());
			o.setBaseTieziAuthorId(source.readString());
			// Any int other than 1 reads as false, which round-trips the 1/0 written for
			// isCollect.
			o.setCollect(source.readInt() == 1);
			o.setFilter(source.readString());
			o.setOrderBy(source.readString());
			o.setParentId(source.readString());
			o.setGroupId(source.readString());
			o.setTieziContent(source.readString());
			o.setLastCommentTime(source.readLong());
			o.setTop(source.readInt() == 1);
			o.setShareUrl(source.readString());
			return  o;
		}
	};
	
	public IUserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}
	public void setUserBaseInfo(IUserBaseInfo userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller alter this object's
	 * attachments.
	 */
	public ArrayList<IAttachInfo> getAttachInfos() {
		return attachInfos;
	}
	public void setAttachInfos(ArrayList<IAttachInfo> attachInfos) {
		this.attachInfos = attachInfos;
	}
	
	public String getBaseTieziAuthorId() {
		return baseTieziAuthorId;
	}
	public void setBaseTieziAuthorId(String baseTieziAuthorId) {
		this.baseTieziAuthorId = baseTieziAuthorId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSpecStatus() {
		return specStatus;
	}
	public void setSpecStatus(String specStatus) {
		this.specStatus = specStatus;
	}
	public String getIllegalStatus() {
		return illegalStatus;
	}
	public void setIllegalStatus(String illegalStatus) {
		this.illegalStatus = illegalStatus;
	}
	public String getBaseTieziId() {
		return baseTieziId;
	}
	public void setBaseTieziId(String baseTieziId) {
		this.baseTieziId = baseTieziId;
	}
	public String getBaseTieziTitle() {
		return baseTieziTitle;
	}
	public void setBaseTieziTitle(String baseTieziTitle) {
		this.baseTieziTitle = baseTieziTitle;
	}
	public String getBaseTieziSummary() {
		return baseTieziSummary;
	}
	public void setBaseTieziSummary(String baseTieziSummary) {
		this.baseTieziSummary = baseTieziSummary;
	}
	public String getBaseTieziAuthor() {
		return baseTieziAuthor;
	}
	public void setBaseTieziAuthor(String baseTieziAuthor) {
		this.baseTieziAuthor = baseTieziAuthor;
	}
	public int getBaseTieziCommentsNumber() {
		return baseTieziCommentsNumber;
	}
	public void setBaseTieziCommentsNumber(int baseTieziCommentsNumber) {
		this.baseTieziCommentsNumber = baseTieziCommentsNumber;
	}
	public int getBaseTieziAccessNumber() {
		return baseTieziAccessNumber;
	}

	public void setBaseTieziAccessNumber(int baseTieziAccessNumber) {
		this.baseTieziAccessNumber = baseTieziAccessNumber;
	}
	public long getBaseTieziTimeStamp() {
		return baseTieziTimeStamp;
	}
	public void setBaseTieziTimeStamp(long baseTieziTimeStamp) {
		this.baseTieziTimeStamp = baseTieziTimeStamp;
	}
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTieziContent() {
		return tieziContent;
	}

	public void setTieziContent(String tieziContent) {
		this.tieziContent = tieziContent;
	}

	public long getLastCommentTime() 
	{
		return lastCommentTime;
	}

	public void setLastCommentTime(long lastCommentTime) 
	{
		this.lastCommentTime = lastCommentTime;
	}	
	
	public boolean isTop() 
	{
		return isTop;
	}

	public void setTop(boolean isTop)
	{
		this.isTop = isTop;
	}


	public boolean isCollect() 
	{
		return isCollect;
	}

	public void setCollect(boolean isCollect) 
	{
		this.isCollect = isCollect;
	}


	@Override
	public String toString() {
		// Nested user and attachment objects print through their own toString; a null user or list
		// prints as null.
		return "ITieziBaseInfo [userBaseInfo=" + userBaseInfo + ", attachInfos="
				+ attachInfos + ", baseTieziId=" + baseTieziId
				+ ", baseTieziTitle=" + baseTieziTitle + ", baseTieziSummary="
				+ baseTieziSummary + ", baseTieziAuthor=" + baseTieziAuthor
				+ ", baseTieziAuthorId=" + baseTieziAuthorId
				+ ", baseTieziTimeStamp=" + baseTieziTimeStamp
				+ ", baseTieziCommentsNumber=" + baseTieziCommentsNumber
				+ ", baseTieziAccessNumber=" + baseTieziAccessNumber + ", state="
				+ state + ", specStatus=" + specStatus + ", illegalStatus="
				+ illegalStatus + ", isCollect=" + isCollect + ", filter=" + filter + ", orderBy=" + orderBy
				+ ", parentId=" + parentId + ", groupId=" +  groupId + ", tieziContent=" + tieziContent + ", lastCommentTime="
				+ lastCommentTime + ", isTop=" + isTop + "]";
	}



}
