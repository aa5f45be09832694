/*
 * A serializable bean for one chapter, with a getter and setter for each field and no logic.
 * timesLeft and convertStatus hold the server's codes as text, so callers compare literal strings,
 * including the word "null" rather than a Java null.
 */
package com.veldelin.domain;

import java.io.Serializable;

/**
 * 课程的一个章节(视频、文档等)
 */
public class CourseContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contentType;
	private String id;
	private String contentTitle;
	/** "0" 无剩余次数, "null" 不限 */
	private String timesLeft;
	/** done, doing, done_fail, todo */
	private String convertStatus;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getTimesLeft() {
		return timesLeft;
	}

	public void setTimesLeft(String timesLeft) {
		this.timesLeft = timesLeft;
	}

	public String getConvertStatus() {
		return convertStatus;
	}

	public void setConvertStatus(String convertStatus) {
		this.convertStatus = convertStatus;
	}
}
