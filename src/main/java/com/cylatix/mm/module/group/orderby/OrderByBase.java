/*
 * One sort option holding an id, a code, a display name and a selection flag that stays false
 * until setOrderSelected changes it.
 */
package com.cylatix.mm.module.group.orderby;

/**
 * 排序方式的一项
 */
public class OrderByBase {
	private String orderId;
	private String orderCode;
	private String orderName;
	private boolean orderSelected = false;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public boolean isOrderSelected() {
		return orderSelected;
	}
	public void setOrderSelected(boolean orderSelected) {
		this.orderSelected = orderSelected;
	}
}
