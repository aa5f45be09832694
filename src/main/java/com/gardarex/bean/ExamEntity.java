/*
 * Mutable record pairing an exam, by id and name, with one of its subjects, by id and name.
 */
package com.gardarex.bean;

/**
 * 考试科目：所属考试类别(examId/examName)及科目(subjectId/subjectName)。
 */
public class ExamEntity {

	private int examId;
	/**
	 * ExamAdapter groups rows by comparing this value with equals, so it must be non-null for
	 * every row shown there.
	 */
	private String examName;
	private int subjectId;
	private String subjectName;

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
