/*
 * Mutable category record pairing a numeric id with a display name; MainActivity keys categories
 * by that name and branches on the id.
 */
package com.gardarex.bean;

/**
 * 课程分类：试听课程、购买课程、我的课程、我的收藏。
 */
public class CourseCategory {

	private int categoryId;
	private String category;
	private int index;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
