/*
 * Holds one tip's code and content, written through its two setters.
 */
package com.cylatix.mm.database.entry;

/**
 * 提示语(表mm_tip的一行)
 */
public class ITipInfo {
	private String tipCode;
	private String tipContent;

	public void setTipCode(String tipCode) {
		this.tipCode = tipCode;
	}
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}
}
