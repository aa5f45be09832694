/*
 * Callback that receives each asynchronous send result as a ResponseMsg.
 */
package cn.alrinix.sdk.client.listener;

import cn.alrinix.sdk.communication.socket.ResponseMsg;

/**
 * 异步发送结果的回调
 */
public interface ReceiveMessageListener {
	public void onReceive(ResponseMsg rm);
}
