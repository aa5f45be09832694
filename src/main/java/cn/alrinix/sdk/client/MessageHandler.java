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
	 * @param key
	 * @param msg
	 * @param rml
	 * @return
	 */
	public boolean asynSendMessage(String key, String msg, ReceiveMessageListener rml);

	/**
	 * 异步发送消息
	 * 
	 * @param key
	 * @param msg
	 * @return
	 */
	public boolean asynSendMessage(String key, String msg);

	/**
	 * 同步请求
	 * 
	 * @param key
	 * @param msg
	 */
	public void syncSendMessage(String key, String msg);

	/**
	 * 返回缓存中的信息
	 * 
	 * @return
	 */
	public Map<String, String> getSyncMsgMap();

	/**
	 * 判断业务类型是否成功
	 * 
	 * @param regex
	 * @param value
	 * @return
	 */
	public boolean isSuccCheckData(String regex, String value);

	/**
	 * 获取请求的响应
	 * 
	 * @param key
	 * @param msg
	 */
	public String getResponse(String key, String msg);
}
