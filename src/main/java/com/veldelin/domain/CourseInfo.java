/*
 * Holds one course's data as a serializable bean: id and title, owner, images, creation time,
 * type, length and counts, price, link and free flags, read permission, description, three levels
 * of topic titles, tags, and lists of child courses and content entries. Each getter returns its
 * field and each setter stores its argument with no check or conversion, so reference fields keep
 * whatever is given, null included.
 */
package com.veldelin.domain;

import java.io.Serializable;
import java.util.List;

public class CourseInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible edits to
	 * the class; changing it makes those forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 课程ID
	 */
	private String id ;
	/**
	 * 课程标题
	 */
	private String courseTitle ;
	/**
	 * 课程创建者
	 */
	private String owner ;
	/**
	 * 课程图片地址
	 */
	private String photoUrl ;
	private String coursePhoto ;
	private long createTime ;
	private String courseType ;
	/**
	 * Length, study count and comment count are kept as text, so any arithmetic on them needs
	 * parsing by the caller.
	 */
	private String totalLength ;
	private String studyTimes ;
	private String commentCnt ;
	
	/**
	 * Primitive, so it reads as 0 until a price is set.
	 */
	private double price;
	
	private String snapshotId;
	
	private boolean isExternalLink;
	private boolean isFree;
	
	/**
	 * Boxed, so it can be null for "not set", unlike the primitive isExternalLink and isFree flags
	 * above.
	 */
	private Boolean canRead;
	private String threewinType;
	private String description;// 课程描述
	
	private String FTopicTitle;// 一级专题 名称（专题里的课程）
	private String STopicTitle;// 二级专题 名称（专题里的课程）
	private String TTopicTitle;// 三级专题 名称（专题里的课程）
	
	private String Tags;
	
	private List<ChildrenCourse> childrenCourseLists;
	private List<CourseContent> courseContentLists;
	
	public String getCoursePhoto() {
		return coursePhoto;
	}
	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}
	public String getStudyTimes() {
		return studyTimes;
	}
	public void setStudyTimes(String studyTimes) {
		this.studyTimes = studyTimes;
	}
	public String getCommentCnt() {
		return commentCnt;
	}
	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}
	
	
	public Boolean getCanRead() {
		return canRead;
	}
	public void setCanRead(Boolean canRead) {
		this.canRead = canRead;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Takes a boxed Double and unboxes it into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}
	public String getSnapshotId() {
		return snapshotId;
	}
	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}
	/**
	 * Bean-style accessors drop the "is" prefix of the field name, giving isExternalLink() and
	 * setExternalLink().
	 */
	public boolean isExternalLink() {
		return isExternalLink;
	}
	public void setExternalLink(boolean isExternalLink) {
		this.isExternalLink = isExternalLink;
	}
	public boolean isFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
	public String getThreewinType() {
		return threewinType;
	}
	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFTopicTitle() {
		return FTopicTitle;
	}
	public void setFTopicTitle(String fTopicTitle) {
		// No "this." is needed here because the parameter differs from the field only in the case
		// of its first letter.
		FTopicTitle = fTopicTitle;
	}
	public String getSTopicTitle() {
		return STopicTitle;
	}
	public void setSTopicTitle(String sTopicTitle) {
		STopicTitle = sTopicTitle;
	}
	public String getTTopicTitle() {
		return TTopicTitle;
	}
	public void setTTopicTitle(String tTopicTitle) {
		TTopicTitle = tTopicTitle;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object;
	 * the setter likewise keeps the caller's reference.
	 */
	public List<ChildrenCourse> getChildrenCourseLists() {
		return childrenCourseLists;
	}
	public void setChildrenCourseLists(List<ChildrenCourse> childrenCourseLists) {
		this.childrenCourseLists = childrenCourseLists;
	}
	public List<CourseContent> getCourseContentLists() {
		return courseContentLists;
	}
	public void setCourseContentLists(List<CourseContent> courseContentLists) {
		this.courseContentLists = courseContentLists;
	}
	
	
}
