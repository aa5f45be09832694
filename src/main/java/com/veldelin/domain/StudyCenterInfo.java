/*
 * Carries a username, three total counts and a photo address, with plain getters and setters. The
 * totals are strings, so any numeric use means parsing them first.
 */
package com.veldelin.domain;

public class StudyCenterInfo {
	
	/**
	 * Package-private, so other classes in com.veldelin.domain can read and write these fields
	 * directly without the setters.
	 */
	String username ;
	String myFavoriteTotalCount ;
	String optionalCourseTotalCount ;
	String customCourseTotalCount ;
	String photoUrl ;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMyFavoriteTotalCount() {
		return myFavoriteTotalCount;
	}
	public void setMyFavoriteTotalCount(String myFavoriteTotalCount) {
		this.myFavoriteTotalCount = myFavoriteTotalCount;
	}
	public String getOptionalCourseTotalCount() {
		return optionalCourseTotalCount;
	}
	public void setOptionalCourseTotalCount(String optionalCourseTotalCount) {
		this.optionalCourseTotalCount = optionalCourseTotalCount;
	}
	public String getCustomCourseTotalCount() {
		return customCourseTotalCount;
	}
	public void setCustomCourseTotalCount(String customCourseTotalCount) {
		this.customCourseTotalCount = customCourseTotalCount;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	 

}
