/*
 * Pairs two int flags, favourited and downloaded, both set by the constructor; nothing limits them
 * to the 0 or 1 the field comments describe.
 */
package com.veldelin.domain;

public class CourseInfoDownloadStutus {
	//是否收藏(0表示没有,1表示收藏)
    private int status;
  //是否下载了(0表示没有,1表示下载了)
    private int downstatus;
    
    
    
    public CourseInfoDownloadStutus(int status, int downstatus) {
		super();
		this.status = status;
		this.downstatus = downstatus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDownstatus() {
		return downstatus;
	}
	public void setDownstatus(int downstatus) {
		this.downstatus = downstatus;
	}
	
    
    
    
    
}
