/*
 * An immutable summary of a download still in progress, set only in the constructor. The getters
 * expose title, end position, bytes done, download state, isexist and course id.
 */
package com.veldelin.download;

/**
 * 未下载完成的课程
 */
public class DownloaderUnFinished {
	private String title;
	private int status;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	/** 0 等待, 1 下载中, 2 暂停 */
	private int downstatus;
	private String isexist;
	private String courseid;
	private String contenttype;

	/**
	 * The argument order matches DownloadFinished's first nine parameters, ending at contenttype,
	 * without snapid or type.
	 */
	public DownloaderUnFinished(String title, int status, int startPos, int endPos, int compeleteSize,
			int downstatus, String isexist, String courseid, String contenttype) {
		this.title = title;
		this.status = status;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.downstatus = downstatus;
		this.isexist = isexist;
		this.courseid = courseid;
		this.contenttype = contenttype;
	}

	public String getTitle() {
		return title;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public int getDownstatus() {
		return downstatus;
	}

	public String getIsexist() {
		return isexist;
	}

	public String getCourseid() {
		return courseid;
	}
}
