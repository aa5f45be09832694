/*
 * Mutable pair of two strings, both null until set, with no checks.
 */
package com.gardarex.bean;

/**
 * 统计列表的一行：名称与数值。
 */
public class AnalysisItem {

	private String tilte;
	private String data;

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
