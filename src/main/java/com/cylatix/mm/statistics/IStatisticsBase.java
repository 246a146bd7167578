/*
 * Holds one event code string with a plain getter and setter.
 */
package com.cylatix.mm.statistics;

/**
 * 统计实体基类:事件编号 (见 {@link IStatisticsEventCode})
 */
public class IStatisticsBase {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
