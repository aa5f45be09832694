/*
 * A mutable holder for a login reply, filled through setters whose names keep the field names as
 * they stand. Only message and success can be read back.
 */
package com.veldelin.entity;

/**
 * 课程平台登录结果
 */
public class LoginResult {
	private String message;
	private int sS;
	private Boolean iI;
	private Boolean iP;
	private Boolean success;
	private String alertMessage;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setsS(int sS) {
		this.sS = sS;
	}

	public void setiI(Boolean iI) {
		this.iI = iI;
	}

	public void setiP(Boolean iP) {
		this.iP = iP;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
}
