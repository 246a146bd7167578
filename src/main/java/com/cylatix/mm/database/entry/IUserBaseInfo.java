/*
 * Holds a user's profile fields, registration source and two score counters, and passes them
 * between Android components as a Parcelable. writeToParcel emits thirteen values in a fixed
 * order, and CREATOR.createFromParcel reads them back in the same order through the setters, so
 * any field added or moved must change in both places. The registration source travels as a
 * Serializable enum and the gender flag as an int.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class IUserBaseInfo implements Parcelable {
    /**
     * 1.用户ID
     */
    private String baseUserId = "";
    /**
     * 2.用户昵称
     */
    private String baseUserName = "";
    /**
     * 3.用户称号
     */
    private String baseUserChenghao = "";
    /**
     * 4.用户年龄
     */
    private int baseUserAge;
    /**
     * 5.用户性别
     */
    private boolean isBoy = false;
    /**
     * 6.头像地址
     */
    private String baseUserIconUrl;
    /**
     * 7.用户生日
     */
    private long baseUserBirthday = 0l;
    /**
     * 8.用户地址
     */
    private String baseUserAddress = "";
    /**
     * 9.用户创建时间
     */
    private long baseCreateTime = 0L;
    /**
     * 10.OpenID
     */
    private String baseOpenId = "";
    /**
     * 11.用户注册来源
     */
    private SourceType sourceType = SourceType.from_none;

    /**
     * Both counters default to 0 and are the last two values in the Parcel, after sourceType.
     */
    private int score = 0;
    private int todayScore = 0;

    @Override
    public int describeContents() {
        // Returns 0 since none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout. createFromParcel must read the same
        // types in the same sequence, because a Parcel has no field names and one mismatch
        // misaligns every later read.
        dest.writeString(baseUserId);
        dest.writeString(baseUserName);
        dest.writeString(baseUserChenghao);
        dest.writeInt(baseUserAge);
        // Gender flag stored as 1 for true and 0 for false; the reader maps only 1 back to true.
        dest.writeInt(isBoy ? 1 : 0);
        dest.writeString(baseUserIconUrl);
        dest.writeLong(baseUserBirthday);
        dest.writeString(baseUserAddress);
        dest.writeLong(baseCreateTime);
        dest.writeString(baseOpenId);
        // Java enums are Serializable, so the whole constant goes through writeSerializable; a
        // null sourceType is written as null and comes back null.
        dest.writeSerializable(sourceType);
        dest.writeInt(score);
        dest.writeInt(todayScore);
    }

    public static final Creator<IUserBaseInfo> CREATOR = new Creator<IUserBaseInfo>() {

        @Override
        public IUserBaseInfo[] newArray(int size) {
            return new IUserBaseInfo[size];
        }

        @Override
        public IUserBaseInfo createFromParcel(Parcel source) {
            // Starts from the no-arg defaults and then replaces every field with its parcelled
            // value, so a null written for a string such as baseUserId comes back null rather than
            // the empty default.
            IUserBaseInfo o = new IUserBaseInfo();
            o.setBaseUserId(source.readString());
            o.setBaseUserName(source.readString());
            o.setBaseUserChenghao(source.readString());
            o.setBaseUserAge(source.readInt());
            o.setBoy(source.readInt() == 1);
            o.setBaseUserIconUrl(source.readString());
            o.setBaseUserBirthday(source.readLong());
            o.setBaseUserAddress(source.readString());
            o.setBaseCreateTime(source.readLong());
            o.setBaseOpenId(source.readString());
            // readSerializable returns a Serializable, so the cast to SourceType is needed; it
            // pairs with the writeSerializable call in writeToParcel.
            o.setSourceType((SourceType) source.readSerializable());
            o.setScore(source.readInt());
            o.setTodayScore(source.readInt());
            return o;
        }
    };

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public String getBaseUserName() {
        return baseUserName;
    }

    public void setBaseUserName(String baseUserName) {
        this.baseUserName = baseUserName;
    }

    public String getBaseUserChenghao() {
        return baseUserChenghao;
    }

    public void setBaseUserChenghao(String baseUserChenghao) {
        this.baseUserChenghao = baseUserChenghao;
    }

    public int getBaseUserAge() {
        return baseUserAge;
    }

    public void setBaseUserAge(int baseUserAge) {
        this.baseUserAge = baseUserAge;
    }

    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean isBoy) {
        this.isBoy = isBoy;
    }

    public String getBaseUserIconUrl() {
        return baseUserIconUrl;
    }

    public void setBaseUserIconUrl(String baseUserIconUrl) {
        this.baseUserIconUrl = baseUserIconUrl;
    }

    public long getBaseUserBirthday() {
        return baseUserBirthday;
    }

    public void setBaseUserBirthday(long baseUserBirthday) {
        this.baseUserBirthday = baseUserBirthday;
    }

    public String getBaseUserAddress() {
        return baseUserAddress;
    }

    public void setBaseUserAddress(String baseUserAddress) {
        this.baseUserAddress = baseUserAddress;
    }

    public long getBaseCreateTime() {
        return baseCreateTime;
    }

    public void setBaseCreateTime(long baseCreateTime) {
        this.baseCreateTime = baseCreateTime;
    }

    public String getBaseOpenId() {
        return baseOpenId;
    }

    public void setBaseOpenId(String baseOpenId) {
        this.baseOpenId = baseOpenId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // Lists the profile fields and sourceType; score and todayScore are not part of the
        // output.
        return "IUserBaseInfo [baseUserId=" + baseUserId + ", baseUserName=" + baseUserName + ", baseUserChenghao=" + baseUserChenghao + ", baseUserAge=" + baseUserAge + ", isBoy=" + isBoy + ", baseUserIconUrl=" + baseUserIconUrl + ", baseUserBirthday=" + baseUserBirthday + ", baseUserAddress=" + baseUserAddress + ", baseCreateTime="
                + baseCreateTime + ", baseOpenId=" + baseOpenId + ", sourceType=" + sourceType + "]";
    }

    /**
     * Five registration sources; from_none is the value of sourceType until a setter or
     * createFromParcel replaces it.
     */
    public enum SourceType {
        from_none, from_here, from_qq, from_sina, from_renren
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(int todayScore) {
        this.todayScore = todayScore;
    }

}
