/*
 * Loads connection and buffer settings from the "client" resource bundle once, when the class is
 * first used, into public static fields read elsewhere, such as SERVERADDR as HandlerFactory's
 * default address. A missing key or a non-numeric value makes class initialisation fail, so every
 * listed key must exist in the bundle.
 */
package cn.alrinix.sdk.common;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * 默认参数配置文件. 包括通讯的端口,IP,SOCKET的参数
 * 
 */
public final class SDKProperties {
    /**
     * Must stay first: static fields initialise in textual order, and the fields below read from
     * bundle.
     */
    private static ResourceBundle bundle = PropertyResourceBundle.getBundle("client");
    public static String CHARSETCODE = bundle.getString("CHARSETCODE");// 字符集编码
    public static String BYTECODE = bundle.getString("BYTECODE");// 转换到内部字数组字符集
    /** 请求发送IP地址 */
    public static String SERVERADDR = bundle.getString("SERVERADDR");
    /** 请求发送端口 */
    public static int SERVERPORT = Integer.parseInt(bundle.getString("SERVERPORT"));

    /**
     * Parsed as a long, while the other numeric settings are ints.
     */
    public static long ClearTimeoutDateTime = Long.parseLong(bundle.getString("ClearTimeoutDateTime"));// 数据接收等待超时（从第一个包接收开始计时）(毫秒)
    public static int SENDBUFFER = Integer.parseInt(bundle.getString("SENDBUFFER"));// 发送缓冲区大小
    public static int RECEIVEBUFFER = Integer.parseInt(bundle.getString("RECEIVEBUFFER"));// 接收缓冲区大小
    public static int INITBUFFERSIZE = Integer.parseInt(bundle.getString("INITBUFFERSIZE"));// 分片数据接收缓冲区大小
    public static int MAXBUFFERSIZE = Integer.parseInt(bundle.getString("MAXBUFFERSIZE"));// 分片数据接收缓冲区最大值
    public static int MINBUFFERSIZE = Integer.parseInt(bundle.getString("MINBUFFERSIZE"));// 分片数据接收缓冲区最小值
    public static int WAITBUFFERTIME = Integer.parseInt(bundle.getString("WAITBUFFERTIME"));// 分片数据最大间隔时间（超时时间）(毫秒)
    public static int WAITRESPONSETIME = Integer.parseInt(bundle.getString("WAITRESPONSETIME"));// 数据发送等待接收超时（从发送成功包开始开始计时）(毫秒)
    public static int SENDRECEIVESPEED = Integer.parseInt(bundle.getString("SENDRECEIVESPEED"));// 循环监听时间间隔（单位：毫秒）
    public static int STOPHEARDTIME = Integer.parseInt(bundle.getString("STOPHEARDTIME"));// 无连接的心跳间隔时间(毫秒)

    public static String version = bundle.getString("version");
}
