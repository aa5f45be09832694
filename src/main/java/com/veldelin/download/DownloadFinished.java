/*
 * An immutable summary of a finished download, set only in the constructor. Only title, course id
 * and snapid can be read back.
 */
package com.veldelin.download;

/**
 * 已下载完成的课程
 */
public class DownloadFinished {
	private String title;
	private int status;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private int downstatus;
	private String isexist;
	private String courseid;
	private String contenttype;
	private String snapid;
	private String type;

	/**
	 * The argument order is not the table's column order: title comes first and snapid and type
	 * come last. Values therefore cannot be passed straight across by column index.
	 */
	public DownloadFinished(String title, int status, int startPos, int endPos, int compeleteSize,
			int downstatus, String isexist, String courseid, String contenttype, String snapid, String type) {
		this.title = title;
		this.status = status;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.downstatus = downstatus;
		this.isexist = isexist;
		this.courseid = courseid;
		this.contenttype = contenttype;
		this.snapid = snapid;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getCourseid() {
		return courseid;
	}

	public String getSnapid() {
		return snapid;
	}
}
