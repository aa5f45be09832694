package cn.alrinix.sdk.client;

import cn.alrinix.sdk.client.listener.ReceiveMessageListener;

import java.util.Map;

/**
 * 消息请求句柄
 *
 */
public interface MessageHandler {
	/**
	 * 异步发送消息
	 * 
	 * @param msg
	 * @param bizid
	 * @param rml
	 * @return
	 */
	public boolean asynSendMessage(String msg, String bizid, ReceiveMessageListener rml);

	/**
	 * 异步发送消息
	 * 
	 * @param msg
	 * @param bizid
	 * @return
	 */
	public boolean asynSendMessage(String msg, String bizid);

	/**
	 * 同步请求
	 * 
	 * @param msg
	 * @param bizid
	 */
	public void syncSendMessage(String msg, String bizid);

	/**
	 * 返回缓存中的信息
	 * 
	 * @return
	 */
	public Map<String, String> getSyncMsgMap();

	/**
	 * 判断业务类型是否成功
	 * 
	 * @param msg
	 * @param bizid
	 * @return
	 */
	public boolean isSuccCheckData(String msg, String bizid);

	/**
	 * 获取请求的响应
	 * 
	 * @param msg
	 * @param bizCommandID
	 */
	public String getResponse(String msg, String bizCommandID);
}
