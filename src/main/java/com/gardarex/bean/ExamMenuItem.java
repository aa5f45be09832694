/*
 * Mutable menu record with an int id, a string mid and a display name; all fields are 0 or null
 * until set.
 */
package com.gardarex.bean;

/**
 * 考试首页菜单的一项(assets/data/exam_menu.jsxl)：编号、图标名与名称。
 */
public class ExamMenuItem {

	private int id;
	private String mid;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
