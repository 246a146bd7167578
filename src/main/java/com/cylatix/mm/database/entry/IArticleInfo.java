/*
 * Holds one article's text fields and two long timestamps, and carries them across Android
 * Parcels. writeToParcel writes nine values in a fixed order, and CREATOR.createFromParcel reads
 * them back through the setters in that same order, so the two methods must change together. The
 * remaining methods are plain field accessors, plus toString for logging.
 */
package com.cylatix.mm.database.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class IArticleInfo implements Parcelable{
	/** 文章标题 */
	private String articleTitle;
	/** 文章id */
	private String articleId;
	/** 文章内容 */
	private String articleContent;
	/** 作者 */
	private String articleAuthor;
	/** 文章摘要 */
	private String articleSummary;
	/** 文章时间 */
	private long articleDate;
	/** 文章摘要icon */
	private String articleSummaryIcon;
	/** 抬头，什么消息 */
	private String articleTip;
	/** 文章更新时间 */
	private long articleUpdateTime;
	
	
	/**
	 * Rebuilds an article from a parcel by starting with a no-argument instance and filling it
	 * through the setters. Each read consumes the next value in the parcel, so reading articleDate
	 * before articleSummary would shift every later field onto the wrong value.
	 */
	public final static Creator<IArticleInfo> CREATOR = new Creator<IArticleInfo>() {
		@Override
		public IArticleInfo[] newArray(int size) {
			return new IArticleInfo[size];
		}
		
		@Override
		public IArticleInfo createFromParcel(Parcel source) {
			// Fields not set below keep Java defaults, but every field is read here, so a
			// parcelled copy carries all nine values.
			IArticleInfo info = new IArticleInfo();
			info.setArticleTitle(source.readString());
			info.setArticleId(source.readString());
			info.setArticleContent(source.readString());
			info.setArticleAuthor(source.readString());
			info.setArticleSummary(source.readString());
			// The two longs sit at positions six and nine in the parcel; each readLong here must
			// line up with a writeLong in writeToParcel, or the strings around them are misread.
			info.setArticleDate(source.readLong());
			info.setArticleSummaryIcon(source.readString());
			info.setArticleTip(source.readString());
			info.setArticleUpdateTime(source.readLong());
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
		// writeString and readString both carry null, so a null title or id comes back as null
		// rather than an empty string.
		dest.writeString(articleTitle);
		dest.writeString(articleId);
		dest.writeString(articleContent);
		dest.writeString(articleAuthor);
		dest.writeString(articleSummary);
		dest.writeLong(articleDate);
		dest.writeString(articleSummaryIcon);
		dest.writeString(articleTip);
		dest.writeLong(articleUpdateTime);
	}
	
	public String getArticleTip() {
		return articleTip;
	}

	public void setArticleTip(String articleTip) {
		this.articleTip = articleTip;
	}

	public String getArticleSummaryIcon() {
		return articleSummaryIcon;
	}

	public void setArticleSummaryIcon(String articleSummaryIcon) {
		this.articleSummaryIcon = articleSummaryIcon;
	}


	public long getArticleDate() {
		return articleDate;
	}
	public void setArticleDate(long articleDate) {
		this.articleDate = articleDate;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getArticleContent() {
		return articleContent;
	}
	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
	public String getArticleAuthor() {
		return articleAuthor;
	}
	public void setArticleAuthor(String articleAuthor) {
		this.articleAuthor = articleAuthor;
	}
	public String getArticleSummary() {
		return articleSummary;
	}
	public void setArticleSummary(String articleSummary) {
		this.articleSummary = articleSummary;
	}
	
	
	public long getArticleUpdateTime() {
		return articleUpdateTime;
	}
	public void setArticleUpdateTime(long articleUpdateTime) {
		this.articleUpdateTime = articleUpdateTime;
	}

	@Override
	public String toString() {
		// The order here puts articleUpdateTime second and has no effect on the parcel layout,
		// which follows writeToParcel only.
		return "IArticleInfo [articleTitle=" + articleTitle
				+ ", articleUpdateTime=" + articleUpdateTime + ", articleId="
				+ articleId + ", articleContent=" + articleContent
				+ ", articleAuthor=" + articleAuthor + ", articleSummary="
				+ articleSummary + ", articleDate=" + articleDate
				+ ", articleSummaryIcon=" + articleSummaryIcon
				+ ", articleTip=" + articleTip + "]";
	}

}
