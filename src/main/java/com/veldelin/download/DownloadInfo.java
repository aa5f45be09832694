/*
 * An immutable download_info row: the byte range one thread handles plus the course and user data
 * stored with it. Values are set only in the constructor and read through one getter per field.
 */
package com.veldelin.download;

/**
 * download_info 的一行: 一个下载线程的范围与进度
 */
public class DownloadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	/**
	 * Positions and the completed count are ints, so none of them can exceed Integer.MAX_VALUE
	 * bytes.
	 */
	private int compeleteSize;
	private String url;
	private int status;
	private String title;
	private String courseid;
	private String snapid;
	private String type;
	private String username;
	private int shouquan;
	private int usetimes;
	private int downstatus;
	private String playtime;
	private String isexist;
	private String contentType;

	/**
	 * Parameters follow the table's columns from thread_id to contenttype in order. A row read
	 * with select * therefore maps cursor column i+1 to parameter i, with _id at column 0 skipped.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url,
			int status, String title, String courseid, String snapid, String type, String username,
			int shouquan, int usetimes, int downstatus, String playtime, String isexist, String contentType) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.status = status;
		this.title = title;
		this.courseid = courseid;
		this.snapid = snapid;
		this.type = type;
		this.username = username;
		this.shouquan = shouquan;
		this.usetimes = usetimes;
		this.downstatus = downstatus;
		this.playtime = playtime;
		this.isexist = isexist;
		this.contentType = contentType;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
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

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public int getShouquan() {
		return shouquan;
	}

	public int getUsetimes() {
		return usetimes;
	}

	public int getDownstatus() {
		return downstatus;
	}

	public String getPlaytime() {
		return playtime;
	}

	public String getIsexist() {
		return isexist;
	}

	public String getContentType() {
		return contentType;
	}
}
