/*
 * Holds the command codes that Client uses as throttle keys and the minimum intervals in
 * milliseconds between accepted calls. Client.isFrequently compares elapsed time against these
 * intervals.
 */
package cn.alrinix.sdk.common;

/**
 * 设置业务指令之间的间隔时间
 *
 */
public class RateConfig {
    // 业务指令常量
    public static final String command_C001 = "C001";
    public static final String command_C004 = "C004";
    public static final String command_C005 = "C005";
    public static final String command_C006 = "C006";
    public static final String command_C007 = "C007";
    public static final String command_C008 = "C008";
    public static final String command_C009 = "C009";
    public static final String command_C010 = "C010";
    public static final String command_C013 = "C013";
    public static final String command_C014 = "C014";
    public static final String command_C015 = "C015";
    public static final String command_C016 = "C016";

    /** 业务配置时间 */
    public static final int receiveMoRate = 5 * 1000;// 接收MO间隔时间配置
    public static final int receiveReportRate = 2 * 1000;// 接收状态报告间隔时间配置
    /**
     * Used by logout (C005); registDetailInfoRate and registRate use the same 10000 ms.
     */
    public static final int logoutRate = 10 * 1000;// 登出间隔时间配置
    public static final int registDetailInfoRate = 10 * 1000;// 注册详细信息间隔时间配置
    public static final int registRate = 10 * 1000;// 注册间隔时间配置
}
