/*
 * Mutable product record with id, title, description, teacher name, and two amounts, price and
 * discount. Both amounts are ints, so fractional values cannot be held, and every field is 0 or
 * null until set.
 */
package com.gardarex.bean;

/**
 * 商品详情：课程(type 1)或套餐(type 3)的价格与优惠价。
 */
public class CourseProduct {

	private int id;
	private String title;
	private String description;
	private String teacher;
	/**
	 * Price and discount are stored side by side; this class derives nothing from them.
	 */
	private int discount;
	private int price;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setType(int type) {
		this.type = type;
	}
}
