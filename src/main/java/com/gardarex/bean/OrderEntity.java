/*
 * Mutable order record; the order number and price are strings, so no numeric parsing or rounding
 * happens here, and id has only a setter.
 */
package com.gardarex.bean;

/**
 * 订单：订单号(前13位为下单时刻的毫秒数)、描述与价格。
 */
public class OrderEntity {

	private int id;
	private String ordernum;
	private String desc;
	private String price;

	public void setId(int id) {
		this.id = id;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
