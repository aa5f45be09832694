/*
 * Creates socket handlers bound to a server: every getMessageHandler overload ends in the
 * two-argument form, which resolves the given host name, or SDKProperties.SERVERADDR when it is
 * null or empty, and wraps it with the optional listener in a new AsynSocketImpl.
 */
package cn.alrinix.sdk.client;

import cn.alrinix.sdk.client.listener.ReceiveMessageListener;
import cn.alrinix.sdk.common.SDKProperties;
import cn.alrinix.sdk.communication.socket.AsynSocketImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 获取各类型service对象的工厂
 *
 */
public class HandlerFactory {

	public static MessageHandler getMessageHandler() throws UnknownHostException {
		return getMessageHandler(null, null);
	}

	public static MessageHandler getMessageHandler(ReceiveMessageListener rml) throws UnknownHostException {
		return getMessageHandler(rml, null);
	}

	public static MessageHandler getMessageHandler(String serverAddr) throws UnknownHostException {
		return getMessageHandler(null, serverAddr);
	}

	public static MessageHandler getMessageHandler(ReceiveMessageListener rml, String serverAddr)
			throws UnknownHostException {
		InetAddress server = null;
		if (serverAddr != null && !"".equals(serverAddr))
			server = InetAddress.getByName(serverAddr);
		else
			server = InetAddress.getByName(SDKProperties.SERVERADDR);
		// Each call builds a fresh handler, and a failed name resolution throws before any handler
		// exists.
		return new AsynSocketImpl(rml, server);
	}

	/**
	 * Resolves the address exactly as getMessageHandler does but returns the handler as a
	 * ServiceHandler, so one class fills both roles.
	 */
	public static ServiceHandler getServiceHandler(ReceiveMessageListener rml, String serverAddr)
			throws UnknownHostException {
		InetAddress server = null;
		if (serverAddr != null && !"".equals(serverAddr))
			server = InetAddress.getByName(serverAddr);
		else
			server = InetAddress.getByName(SDKProperties.SERVERADDR);
		return new AsynSocketImpl(rml, server);
	}
}
