/*
 * All three values are set once in the constructor, and only the completed count can be read back.
 */
package com.veldelin.download;

/**
 * 一个下载的大小与已完成字节数
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getComplete() {
		return complete;
	}
}
