/*
 * Click-event record that carries a code from the base class plus a click timestamp, which
 * defaults to 0.
 */
package com.cylatix.mm.statistics;

/**
 * 点击事件实体 <br />
 * 功能:和“首次点击”相关 <br />
 */
public class IClickStatistics extends IStatisticsBase{
	private long clickTimeStamp = 0;

	public long getClickTimeStamp() {
		return clickTimeStamp;
	}

	public void setClickTimeStamp(long clickTimeStamp) {
		this.clickTimeStamp = clickTimeStamp;
	}
}
