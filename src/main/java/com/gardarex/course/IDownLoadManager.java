package com.gardarex.course;

/** 管理器
 */
public interface IDownLoadManager {  
	 /** 设置编辑状态
     */  
	void Edit(boolean edit_status);
	/** 刷新页面状态*/
    void Refresh();  
}
