/*
 * A serializable record of one sub-course, filled field by field through setters. It has no
 * getters.
 */
package com.veldelin.domain;

import java.io.Serializable;

/**
 * 套餐里的子课程
 */
public class ChildrenCourse implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String courseTitle;
	private String description;
	private String photoUrl;
	private String courseType;

	public void setId(String id) {
		this.id = id;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
}
