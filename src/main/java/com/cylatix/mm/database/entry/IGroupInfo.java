/*
 * Models a group, with descriptive strings, counters, creator details, a nested IGroupTypeInfo
 * category and several boolean flags, and carries it across Parcels. writeToParcel and
 * CREATOR.createFromParcel share one fixed order of 23 values, with each boolean stored as an int
 * of 1 or 0. equals and hashCode look only at groupId, so two objects with the same id are treated
 * as one in collections, even if every other field differs. The category it holds can itself
 * contain a list of IGroupInfo, so parcelling can nest one type inside the other.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class IGroupInfo implements Parcelable{
	/** 组Id */	
	private String groupId;
	/** 组名称 */
	private String groupName;
	/** 组当日活跃 */
	private String groupHydToday;
	/** 组推荐 */
	private String groupRecommandInfo;
	
	/** 群VIP人数 */
	private int groupVipNumber;
	
	/** 群简介 */
	private String groupSummary;
	
	/** 群分类 */
	private IGroupTypeInfo groupTypeInfo;
	
	/** 群创建时间 */
	private long groupCreateTime;
	
	/** 群创建者id */
	private String groupCreatorId;
	
	/** 群创建者 */
	private String groupCreatorName;
	
	/** 群创建者img */
	private String groupCreatorImgPath;

	
	
	/** 帖子数 */
	private int groupTieziNumber;

	/** 申请是否需要验证 */
	private boolean isNeedApply = false;
	
	/** 仅vip可见 */
	private boolean isOnlyVipVisible = false;
	
	/** 只有女孩可加入 */
	private boolean isOnlyGirl = false;
	
	/**
	 * Returns orderBy, which is declared further down with a default of "0"; an object never
	 * filled by a setter or a parcel returns "0".
	 */
	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/** 群备注 */
	private String groupRemark;
	
	/** 状态 */
	private String status;		
	
	/** 是否是默认 */
	private String addDefault;
	
	/** 群列表背景 */
	private String imgPath;
	
	/** 推荐信息 */
	private String recomment;
	
	/** 是否是关注的*/
	private String isJoin;

	/** 排序条件 */
	private String orderBy = "0";
	/** 是否允许创建帖子 */
	private boolean isAllowCreateTiezi = true;
	/**
	 * Compares only groupId. If o is null or not an IGroupInfo, or this groupId is null, an
	 * exception is thrown, its stack trace is printed, and the method returns false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		try{
			IGroupInfo info = (IGroupInfo)o;
			// When the other id is null, String.equals returns false.
			isEquals = groupId.equals(info.getGroupId());
		}catch(Exception e){
			e.printStackTrace();
			isEquals = false;
		}
		return isEquals;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, using 0 for a null id, so objects
		// with equal ids always land in the same hash bucket.
		return groupId == null ? 0 : groupId.hashCode();
	}
	
	public final static Creator<IGroupInfo> CREATOR = new Creator<IGroupInfo>() {
		@Override
		public IGroupInfo[] newArray(int size) {
			return new IGroupInfo[size];
		}
		
		@Override
		public IGroupInfo createFromParcel(Parcel source) {
			// The fields keep their declared defaults until the reads below overwrite every one of
			// them.
			IGroupInfo info = new IGroupInfo();
			info.setGroupId(source.readString());
			info.setGroupName(source.readString());
			info.setGroupHydToday(source.readString());
			info.setGroupRecommandInfo(source.readString());
			info.setGroupVipNumber(source.readInt());
			info.setGroupSummary(source.readString());
			// The category is read with IGroupTypeInfo's class loader. writeParcelable records the
			// class name before the object's fields, and a null category written there comes back
			// as null.
			info.setGroupTypeInfo(
					(IGroupTypeInfo)source.readParcelable(
							IGroupTypeInfo.class.getClassLoader()));
			info.setGroupCreateTime(source.readLong());
			info.setGroupCreatorId(source.readString());
			info.setGroupCreatorName(source.readString());
			info.setGroupTieziNumber(source.readInt());
			// 读取顺序须与 writeToParcel 的写入顺序一致
			info.setGroupRemark(source.readString());
			info.setStatus(source.readString());
			info.setAddDefault(source.readString());
			// Each flag was written as 1 or 0; any int other than 1 reads back as false.
			info.setNeedApply(source.readInt() == 1);
			info.setOnlyVipVisible(source.readInt() == 1);
			info.setOnlyGirl(source.readInt() == 1);
			info.setImgPath(source.readString());
			info.setRecomment(source.readString());
			info.setIsJoin(source.readString());
			info.setGroupCreatorImgPath(source.readString());
			info.setOrderBy(source.readString());
			// isAllowCreateTiezi is the last value on both sides. A new field must be appended
			// after it in both writeToParcel and createFromParcel at the same position.
			info.setAllowCreateTiezi(source.readInt() == 1);
			return info;
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(groupName);
		dest.writeString(groupHydToday);
		dest.writeString(groupRecommandInfo);
		dest.writeInt(groupVipNumber);
		dest.writeString(groupSummary);
		// The flag passed here reaches IGroupTypeInfo.writeToParcel, which ignores its flags
		// argument.
		dest.writeParcelable(groupTypeInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeLong(groupCreateTime);
		dest.writeString(groupCreatorId);
		dest.writeString(groupCreatorName);
		dest.writeInt(groupTieziNumber);
		dest.writeString(groupRemark);
		dest.writeString(status);
		dest.writeString(addDefault);
		// Each flag becomes 1 for true and 0 for false. For example, isNeedApply true writes 1,
		// and createFromParcel turns 1 back into true.
		dest.writeInt(isNeedApply ? 1 : 0);
		dest.writeInt(isOnlyVipVisible ? 1 : 0);
		dest.writeInt(isOnlyGirl ? 1 : 0);
		dest.writeString(imgPath);
		dest.writeString(recomment);
		dest.writeString(isJoin);
		dest.writeString(groupCreatorImgPath);
		dest.writeString(orderBy);
		dest.writeInt(isAllowCreateTiezi ? 1 : 0);
	}
	
	
	
	
	public String getGroupCreatorImgPath() {
		return groupCreatorImgPath;
	}

	public void setGroupCreatorImgPath(String groupCreatorImgPath) {
		this.groupCreatorImgPath = groupCreatorImgPath;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddDefault() {
		return addDefault;
	}
	public void setAddDefault(String addDefault) {
		this.addDefault = addDefault;
	}

	public boolean isNeedApply() {
		return isNeedApply;
	}

	public void setNeedApply(boolean isNeedApply) {
		this.isNeedApply = isNeedApply;
	}

	public boolean isOnlyVipVisible() {
		return isOnlyVipVisible;
	}

	public void setOnlyVipVisible(boolean isOnlyVipVisible) {
		this.isOnlyVipVisible = isOnlyVipVisible;
	}

	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getRecomment() {
		return recomment;
	}
	public void setRecomment(String recomment) {
		this.recomment = recomment;
	}

	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	public String getGroupCreatorId() {
		return groupCreatorId;
	}

	public void setGroupCreatorId(String groupCreatorId) {
		this.groupCreatorId = groupCreatorId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupHydToday() {
		return groupHydToday;
	}

	public void setGroupHydToday(String groupHydToday) {
		this.groupHydToday = groupHydToday;
	}

	public String getGroupRecommandInfo() {
		return groupRecommandInfo;
	}

	public void setGroupRecommandInfo(String groupRecommandInfo) {
		this.groupRecommandInfo = groupRecommandInfo;
	}

	public int getGroupVipNumber() {
		return groupVipNumber;
	}

	public void setGroupVipNumber(int groupVipNumber) {
		this.groupVipNumber = groupVipNumber;
	}

	public String getGroupSummary() {
		return groupSummary;
	}

	public void setGroupSummary(String groupSummary) {
		this.groupSummary = groupSummary;
	}

	public IGroupTypeInfo getGroupTypeInfo() {
		return groupTypeInfo;
	}

	public void setGroupTypeInfo(IGroupTypeInfo groupTypeInfo) {
		this.groupTypeInfo = groupTypeInfo;
	}

	public long getGroupCreateTime() {
		return groupCreateTime;
	}

	public void setGroupCreateTime(long groupCreateTime) {
		this.groupCreateTime = groupCreateTime;
	}

	public String getGroupCreatorName() {
		return groupCreatorName;
	}

	public void setGroupCreatorName(String groupCreatorName) {
		this.groupCreatorName = groupCreatorName;
	}

	public int getGroupTieziNumber() {
		return groupTieziNumber;
	}

	public void setGroupTieziNumber(int groupTieziNumber) {
		this.groupTieziNumber = groupTieziNumber;
	}

	public String getGroupRemark() {
		return groupRemark;
	}

	public void setGroupRemark(String groupRemark) {
		this.groupRemark = groupRemark;
	}

	public boolean isOnlyGirl() {
		return isOnlyGirl;
	}

	public void setOnlyGirl(boolean isOnlyGirl) {
		this.isOnlyGirl = isOnlyGirl;
	}
	
	public boolean isAllowCreateTiezi() {
		return isAllowCreateTiezi;
	}

	public void setAllowCreateTiezi(boolean isAllowCreateTiezi) {
		this.isAllowCreateTiezi = isAllowCreateTiezi;
	}

	@Override
	public String toString() {
		// groupTypeInfo is appended through Object.toString, because IGroupTypeInfo does not
		// override it.
		return "IGroupInfo [groupId=" + groupId + ", groupName=" + groupName
				+ ", groupHydToday=" + groupHydToday
				+ ", groupRecommandInfo=" + groupRecommandInfo
				+ ", groupVipNumber=" + groupVipNumber + ", groupSummary="
				+ groupSummary + ", groupTypeInfo=" + groupTypeInfo
				+ ", groupCreateTime=" + groupCreateTime + ", groupCreatorId="
				+ groupCreatorId + ", groupCreatorName=" + groupCreatorName
				+ ", groupCreatorImgPath=" + groupCreatorImgPath
				+ ", groupTieziNumber=" + groupTieziNumber + ", groupRemark="
				+ groupRemark + ", status=" + status + ", addDefault="
				+ addDefault + ", isNeedApply=" + isNeedApply
				+ ", isOnlyVipVisible=" + isOnlyVipVisible + ", isOnlyGirl="
				+ isOnlyGirl + ", imgPath=" + imgPath + ", recomment="
				+ recomment + ", isJoin=" + isJoin + ", orderBy=" + orderBy
				+ "]";
	}
	
	
	
}
