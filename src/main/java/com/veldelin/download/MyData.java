/*
 * Serializable progress record that DownloadService puts into its broadcast intent; receivers read
 * its public fields directly.
 */
package com.veldelin.download;

import java.io.Serializable;

public class MyData implements Serializable{
	private static final long serialVersionUID = -7364745523026745311L;

	public boolean flag;
	
	/*
	 * 当前下载进度
	 */
	public int progress;
	
	public int max;
	
	public String courseid;

	/**
	 * Only flag and progress count for equality and the hash, so equal values for different
	 * courses compare equal; 1231 and 1237 are what Boolean.hashCode returns.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (flag ? 1231 : 1237);
		result = prime * result + progress;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyData other = (MyData) obj;
		if (flag != other.flag)
			return false;
		if (progress != other.progress)
			return false;
		return true;
	}
}
