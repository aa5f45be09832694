/*
 * Declares the start and stop pair for a send-and-receive service thread.
 */
package cn.alrinix.sdk.client;

/**
 * 收发服务线程的句柄
 */
public interface ServiceHandler {
	public void startServiceThread();

	/** 关闭连接并结束其线程 */
	public void stopServiceThread() throws Exception;
}
