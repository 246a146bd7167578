/*
 * Describes one attachment by id, name, web path, local path, type and pixel size, and carries it
 * across Parcels. writeToParcel and CREATOR share one order: four strings, the type as a
 * Serializable, then height before width. A new object starts with type_image, which a parcel read
 * overwrites.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class IAttachInfo implements Parcelable{
	/**
	 * 帖子中附属资源
	 */
	/** 附属资源id */
	private String attachId;
	/** 资源名称 */
	private String attachName;
	/** 资源路径 */
	private String attachWebUrl;
	/** 本地路径 */
	private String attachNativeUrl;
	/** 类型 */
	private IAttachType attachType = IAttachType.type_image;
	
	
	
	/**
	 * Reads the fields in the order writeToParcel wrote them, then returns the filled instance.
	 */
	public final static Creator<IAttachInfo> CREATOR = new Creator<IAttachInfo>() {
		@Override
		public IAttachInfo[] newArray(int size) {
			return new IAttachInfo[size];
		}
		
		@Override
		public IAttachInfo createFromParcel(Parcel source) {
			IAttachInfo info = new IAttachInfo();
			info.setAttachId(source.readString());
			info.setAttachName(source.readString());
			info.setAttachWebUrl(source.readString());
			info.setAttachNativeUrl(source.readString());
			// readSerializable returns an Object, so it is cast back to the enum. If null was
			// written, null comes back and replaces the type_image default.
			info.setAttachType((IAttachType)source.readSerializable());
			// Height is read before width, mirroring the writes; changing only one side would swap
			// the two sizes, for example 600 by 800 coming back as 800 by 600.
			info.setHeight(source.readInt());
			info.setWidth(source.readInt());
			return info;
		}
	};
	
	/** 宽 */
	private int width;
	/** 高 */
	private int height;

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(attachId);
		dest.writeString(attachName);
		dest.writeString(attachWebUrl);
		dest.writeString(attachNativeUrl);
		// The enum goes through Java serialization, which records the constant's name, so
		// reordering the IAttachType constants does not change what a parcel reads back.
		dest.writeSerializable(attachType);
		dest.writeInt(height);
		dest.writeInt(width);
	}
	
	
	
	public String getAttachId() {
		return attachId;
	}
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	public String getAttachWebUrl() {
		return attachWebUrl;
	}
	public void setAttachWebUrl(String attachWebUrl) {
		this.attachWebUrl = attachWebUrl;
	}
	public String getAttachNativeUrl() {
		return attachNativeUrl;
	}
	public void setAttachNativeUrl(String attachNativeUrl) {
		this.attachNativeUrl = attachNativeUrl;
	}
	public IAttachType getAttachType() {
		return attachType;
	}
	public void setAttachType(IAttachType attachType) {
		this.attachType = attachType;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	

	@Override
	public String toString() {
		return "IAttachInfo [attachId=" + attachId + ", attachName="
				+ attachName + ", attachWebUrl=" + attachWebUrl
				+ ", attachNativeUrl=" + attachNativeUrl + ", attachType="
				+ attachType + ", width=" + width + ", height=" + height + "]";
	}


	/**
	 * 类型，图片,zip
	 */
	public enum IAttachType{
		type_unknown,
		/** 图片 */
		type_image,
		/** zip */
		type_zip
	}

	
}
