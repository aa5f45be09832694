/*
 * The result of an address request. Only path can be read back, while message and success are set
 * but have no getters.
 */
package com.veldelin.domain;

/**
 * 播放或下载地址接口的结果
 */
public class CourseUrl {
	private String path;
	private String message;
	private Boolean success;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}
}
