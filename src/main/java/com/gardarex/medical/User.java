/*
 * Plain holder for one question row: public fields plus getters and setters that read and write
 * them without any check or conversion. Because the fields are public, callers may skip the
 * accessors entirely and both routes see the same value. Unset fields keep Java defaults, 0 for
 * the ints and null for the Strings.
 */
package com.gardarex.medical;

/**
 * 一道试题或其一行：试题库(exam.db3)与错题、收藏(local.db3)各表共用。
 */
public class User {

	public int ID;
	public int dis;
	public int chapterID;
	public int subjectID;
	public int A3A4ID;
	public int B1ID;
	public int collecta3a4ID;
	public int collectB1ID;
	public int wronga3a4ID;
	public int wrongB1ID;
	public String A;
	public String B;
	public String C;
	public String D;
	public String E;
	public String body;
	public String des;
	/**
	 * Held as a String, so compare answers with equals, not ==.
	 */
	public String rightAnswer;
	public String statement;
	public String tixing;
	public String kemu;
	public String leixing;
	public String leixinga;
	/**
	 * Every String field may be null when a row leaves it unset, so callers should check before
	 * calling methods on it.
	 */
	public String name;

	/**
	 * Each getter returns its public field unchanged.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public int getA3A4ID() {
		return A3A4ID;
	}

	public void setA3A4ID(int A3A4ID) {
		this.A3A4ID = A3A4ID;
	}

	public int getB1ID() {
		return B1ID;
	}

	public void setB1ID(int B1ID) {
		this.B1ID = B1ID;
	}

	public int getCollecta3a4ID() {
		return collecta3a4ID;
	}

	public void setCollecta3a4ID(int collecta3a4ID) {
		this.collecta3a4ID = collecta3a4ID;
	}

	/**
	 * collectB1ID has a getter but no setter; it can be written only through the public field.
	 */
	public int getCollectB1ID() {
		return collectB1ID;
	}

	public int getWronga3a4ID() {
		return wronga3a4ID;
	}

	public void setWronga3a4ID(int wronga3a4ID) {
		this.wronga3a4ID = wronga3a4ID;
	}

	public int getWrongB1ID() {
		return wrongB1ID;
	}

	public void setWrongB1ID(int wrongB1ID) {
		this.wrongB1ID = wrongB1ID;
	}

	public String getA() {
		return A;
	}

	public void setA(String A) {
		this.A = A;
	}

	public String getB() {
		return B;
	}

	public void setB(String B) {
		this.B = B;
	}

	public String getC() {
		return C;
	}

	public void setC(String C) {
		this.C = C;
	}

	public String getD() {
		return D;
	}

	public void setD(String D) {
		this.D = D;
	}

	public String getE() {
		return E;
	}

	public void setE(String E) {
		this.E = E;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getTixing() {
		return tixing;
	}

	public void setTixing(String tixing) {
		this.tixing = tixing;
	}

	public String getKemu() {
		return kemu;
	}

	public void setKemu(String kemu) {
		this.kemu = kemu;
	}

	public String getLeixing() {
		return leixing;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	/**
	 * leixinga has a getter but no setter; it can be written only through the public field.
	 */
	public String getLeixinga() {
		return leixinga;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
