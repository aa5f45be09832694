/*
 * String keys for values passed between pages, such as snapshot, organization, item, course and
 * login identifiers. Every key is distinct, so one intent can carry several of them.
 */
package com.veldelin.util;

/**
 *类说明：存放所有页面传值的时候的参数
 */
public class IntentTypeUtils {
	
	/** SnapshotId */
	public static final String ASC_SNAPSHOT_ID = "snapshot_id";
	
	public static final String ASC_ORGID = "orgid";
	
	public static final String ASC_ITEMID = "itemid";
	
	/** 课程ID*/
	public static final String ASC_COURSE_ID = "course_id";
	
	/** login id*/
	public static final String  ASC_INTENT_LOGIN_ID= "login_id";
	
	public static final String ASC_COURSE_DETAIL_RESULT = "course_detail_result";
}
