/*
 * Represents a group category with an id, a name, extra text, a code and a list of IGroupInfo
 * members, and carries it across Parcels. writeToParcel writes these values in the order id, list,
 * name, extra text, code, and CREATOR reads them back in the same order. Because each IGroupInfo
 * parcel holds its own category, parcelling can nest the two types inside each other.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IGroupTypeInfo implements Parcelable{
	/** 群分类Id */ 
	private String groupTypeId;
	
	/** 群分类的组 */
	private ArrayList<IGroupInfo> groupInfos = new ArrayList<IGroupInfo>();
	
	/** 组分类名称 */
	private String groupTypeName;
	
	/** 组分类额外说明 */
	private String extraInfo;
	
	/** 群分类code */
	private String groupTypeCode;
	
	
	public final static Creator<IGroupTypeInfo> CREATOR = new Creator<IGroupTypeInfo>() {
		@Override
		public IGroupTypeInfo[] newArray(int size) {
			return new IGroupTypeInfo[size];
		}
		
		@Override
		public IGroupTypeInfo createFromParcel(Parcel source) {
			IGroupTypeInfo info = new IGroupTypeInfo();
			info.setGroupTypeId(source.readString());
			
			// readArrayList builds a new list, using IGroupInfo's class loader to recreate each
			// element, and that list replaces the empty default.
			info.setGroupInfos(source.readArrayList(IGroupInfo.class.getClassLoader()));
			info.setGroupTypeName(source.readString());
			info.setExtraInfo(source.readString());
			info.setGroupTypeCode(source.readString());
			return info;
		}
	};
	public String getGroupTypeCode() {
		return groupTypeCode;
	}

	public void setGroupTypeCode(String groupTypeCode) {
		this.groupTypeCode = groupTypeCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupTypeId);
		// toArray copies the list into an Object[]. writeArray writes its length and then each
		// element by value, so each IGroupInfo is written as a Parcelable along with its class
		// name. An empty list writes length 0 and reads back as an empty list.
		dest.writeArray(groupInfos.toArray());
		dest.writeString(groupTypeName);
		dest.writeString(extraInfo);
		dest.writeString(groupTypeCode);
	}

	
	
	public String getGroupTypeId() {
		return groupTypeId;
	}

	public void setGroupTypeId(String groupTypeId) {
		this.groupTypeId = groupTypeId;
	}

	/**
	 * Returns the stored list itself, so a caller's additions or removals change this object's
	 * contents.
	 */
	public ArrayList<IGroupInfo> getGroupInfos() {
		return groupInfos;
	}

	/**
	 * Stores the given list reference as it is, not a copy.
	 */
	public void setGroupInfos(ArrayList<IGroupInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}


	public String getGroupTypeName() {
		return groupTypeName;
	}

	public void setGroupTypeName(String groupTypeName) {
		this.groupTypeName = groupTypeName;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	
}
