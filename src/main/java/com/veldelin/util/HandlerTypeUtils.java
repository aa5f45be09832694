/*
 * Integer codes for outcomes such as data loaded, load failed, empty data, login success and chat
 * messages received or sent. Every value is distinct, so receivers can use them as switch cases.
 */
package com.veldelin.util;

public class HandlerTypeUtils {
	/** 加载数据成功 */
	public static final int HZ_HANDLER_TYPE_LOAD_DATA = 0;
	/** 加载数据失败 */
	public static final int HZ_HANDLER_TYPE_LOAD_DATA_FAIL = 1;
	/** 刷新数据 */
	public static final int HZ_HANDLER_TYPE_REFRESH = 2;
	/** 加载数据失败 */
	public static final int HZ_HANDLER_FAIL_HTTP_EXCEPTION = 3;
	/** 加载数据为空 */
	public static final int HZ_HANDLER_TYPE_LOAD_DATA_EMPTY = 4;
	/**登录成功*/
	public static final int LOGIN_SUCCESS = 5;
	/** 接受好友消息成功 */
	public static final int CHAT_ACCEPT_FRIEND_MESSAGE_SUCCESS = 6;
	/**发送消息成功*/
	public static final int CHAT_SEND_FRIEND_MESSAGE_SUCCESS = 7;
	/**
	 * Sits apart from the 0–7 block; the course codes below use 98–109, with each success and
	 * failure pair on adjacent values.
	 */
	public static final int GETUSERINFO_SUCCESS =200;
	
	public static final int ASC_LOAD_COURSE_INFO_SUCESS = 98;
	public static final int ASC_LOAD_COURSE_INFO_FAIL = 99;
	public static final int ASC_LOAD_COURSE_COMMENT_FAIL = 101;
	/**
	 * For the comment pair, success is 100 and failure 101, the reverse of the other pairs.
	 */
	public static final int ASC_LOAD_COURSE_COMMENT_SUCESS = 100;
	
	public static final int ASC_ADD_COURSE_FAVORITE_SUCESS = 102;
	public static final int ASC_ADD_COURSE_FAVORITE_FAIL = 103;
	public static final int ASC_GET_COURSE_URL_SUCESS = 104;
	public static final int ASC_GET_COURSE_URL_FAIL = 105;
	public static final int ASC_LOAD_COURSE_INFO_PIC_ICON_SUCESS = 106;
	public static final int ASC_LOAD_COURSE_INFO_PIC_ICON_FAIL = 107;
	
	public static final int ASC_CHECK_UPDATE_SUCCESS = 108;
	public static final int ASC_CHECK_UPDATE_FAIL = 109;
}
