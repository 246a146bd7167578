package com.cylatix.mm.module.group;

import com.cylatix.mm.database.entry.ITieziFloor;

/**
 * @ClassName: ITopTieziFloor
 * @Description: for the top tiezi, not only the info of tiezi floor but its accessNumber, commentNumber and tieziTitle
 * 
 */
public class ITopTieziFloor extends ITieziFloor{

	/**
	 * Defaults mean an object never filled by its setters reports zero counts and an empty title,
	 * never null.
	 */
	private int accessNumber=0;//访问量
	private int commentNumber=0;//评论量
	private String tieziTitle="";//铁子标题
	public int getAccessNumber() {
		return accessNumber;
	}
	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
	}
	public int getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}
	public String getTieziTitle() {
		return tieziTitle;
	}
	public void setTieziTitle(String tieziTitle) {
		this.tieziTitle = tieziTitle;
	}
	
	
}
