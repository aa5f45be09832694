/*
 * Integer result codes; Client returns OPERATE_FREQUENTLY (999) itself when a throttled command is
 * refused.
 */
package cn.alrinix.sdk.common;

/**
 * 系统错误码定义
 *
 */
public class SDKErrCode {
	public static final int OPERATE_FREQUENTLY = 999; // 操作过于频繁
	public static final int SEND_TIME_OUT = 303;
	public static final int SERVER_DATA_ERR = 305;
	public static final int CLIENT_WINDOW_FULL = 306;
	public static final int MOBILES_ERROR = 307;
	public static final int NUMBERFORMAT_ERROR = 308;
}
