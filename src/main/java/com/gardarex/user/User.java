/*
 * Mutable record with a getter and setter for each field, shared by several screens that each fill
 * only the fields they need. Every field starts as null or 0 until set. The teacher profile screen
 * uses id, teachertitle, teacherschool, introduction, thumburl and imageurl, both when saving to
 * and reading from teacherdb.
 */
package com.gardarex.user;

public class User {
	private String teacherschool;
	/**
	 * In the teacher flow this holds the full remote image URL.
	 */
	private String thumburl;
	/**
	 * In the teacher flow this holds a local file path, not a URL, and is what the profile screen
	 * decodes offline.
	 */
	private String imageurl;
	private String teachertitle;
	private String introduction;
	private String booktitle;
	
 	private String coursename;
 	private String price;
 	private String infopan;
	/**
	 * Kept as a String, while userid and infoid below are ints.
	 */
	private String id;

 	private int infoid;
	private String infoprice;
	private String infotitle;
	private String answertitle;
	private String answerquest;
	private String answers;
 	
	/**
	 * An int that reads as 0 until set, unlike the String fields, which stay null.
	 */
	private int userid;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCoursename() {
		return coursename;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getInfopan() {
		return infopan;
	}
	public void setInfopan(String infopan) {
		this.infopan = infopan;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTeachertitle() {
		return teachertitle;
	}
	public void setTeachertitle(String teachertitle) {
		this.teachertitle = teachertitle;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getThumburl() {
		return thumburl;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getTeacherschool() {
		return teacherschool;
	}
	public void setTeacherschool(String teacherschool) {
		this.teacherschool = teacherschool;
	}
	public String getBooktitle() {
		return booktitle;
	}
	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}
	 
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getInfoprice() {
		return infoprice;
	}
	public void setInfoprice(String infoprice) {
		this.infoprice = infoprice;
	}
	public int getInfoid() {
		return infoid;
	}
	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}
	public String getInfotitle() {
		return infotitle;
	}
	public void setInfotitle(String infotitle) {
		this.infotitle = infotitle;
	}
	public String getAnswertitle() {
		return answertitle;
	}
	public void setAnswertitle(String answertitle) {
		this.answertitle = answertitle;
	}
	public String getAnswerquest() {
		return answerquest;
	}
	public void setAnswerquest(String answerquest) {
		this.answerquest = answerquest;
	}
	public String getAnswers() {
		return answers;
	}
	public void setAnswers(String answers) {
		this.answers = answers;
	}
}
