/*
 * Parcelable holder for one recommendation: image URL, caption, ID and local storage path, each
 * defaulting to an empty string.
 */
package com.cylatix.mm.custom.recommand;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>首页推荐信息</p>
 */
public class IRecommandInfo implements Parcelable {
	private String imageUrl = "";//图片的Http地址
	private String comment = "";//图片的描述
	private String recommandId = "";//推荐的ID
	private String imageSdcardPath = "";//图片的SD卡存储地址
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel; reordering either side
		// swaps fields on the receiving end.
		dest.writeString(imageUrl);
		dest.writeString(comment);
		dest.writeString(recommandId);
		dest.writeString(imageSdcardPath);
	}
	
    /**
     * Android uses this creator to rebuild instances from a Parcel, one at a time or as a typed
     * array.
     */
    public static final Parcelable.Creator<IRecommandInfo> CREATOR = new Creator<IRecommandInfo>() {
        
        @Override
        public IRecommandInfo[] newArray(int size) {
            return new IRecommandInfo[size];
        }
        
        @Override
        public IRecommandInfo createFromParcel(Parcel source) {
        	// Each instance is rebuilt through the setters, reading the four strings in the order
        	// they were written.
        	IRecommandInfo ri = new IRecommandInfo();
        	ri.setImageUrl(source.readString());
        	ri.setComment(source.readString());
        	ri.setRecommandId(source.readString());
        	ri.setImageSdcardPath(source.readString());
            return ri;
        }
    };

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getRecommandId() {
		return recommandId;
	}
	public void setRecommandId(String recommandId) {
		this.recommandId = recommandId;
	}
	public String getImageSdcardPath() {
		return imageSdcardPath;
	}
	public void setImageSdcardPath(String imageSdcardPath) {
		this.imageSdcardPath = imageSdcardPath;
	}
}
