/*
 * Mutable row model for course lists, holding the title, teacher, ids, display flags and video
 * identifiers. MainActivity reads the id, title and year from it to build the extras for the next
 * screen, and the dialog shows these rows through CoursesAdapter.
 */
package com.gardarex.bean;

/**
 * 课程列表的一行：课程或课件，及其分组、标记和视频信息。
 */
public class CourseEntity {

	/**
	 * MainActivity passes it on as courseidname or coursname, depending on the category.
	 */
	private String courseTitle;
	private String teacherName;
	/**
	 * MainActivity passes it on as allcourseid for category 2 and as courseid otherwise.
	 */
	private int courseId;
	/** 推荐、热门等图标(Constants.mark_*)；-1 为没有图标 */
	private int mark = -1;
	private int hot;
	private String section;
	private int courseType;
	/**
	 * Forwarded only for category 2 courses, under the year extra; 0 until set.
	 */
	private int year;
	private boolean showMore;
	private String videoUrl;
	/**
	 * Video identifiers are kept as strings, unlike courseId, so no parsing happens here.
	 */
	private String vedio_course_id;
	private String vedio_course_item_id;
	private String snapshot_id;

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVedio_course_id() {
		return vedio_course_id;
	}

	public void setVedio_course_id(String vedio_course_id) {
		this.vedio_course_id = vedio_course_id;
	}

	public String getVedio_course_item_id() {
		return vedio_course_item_id;
	}

	public void setVedio_course_item_id(String vedio_course_item_id) {
		this.vedio_course_item_id = vedio_course_item_id;
	}

	public String getSnapshot_id() {
		return snapshot_id;
	}

	public void setSnapshot_id(String snapshot_id) {
		this.snapshot_id = snapshot_id;
	}
}
