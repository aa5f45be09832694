/*
 * Opens a socket through a SOCKS proxy to the server address and port taken from SDKProperties,
 * then sends one fixed request string eleven times on that socket. After each send it reads up to
 * 1024 bytes of reply and prints them. The whole exchange runs inside the constructor, so creating
 * an instance does all of it. Any exception is printed and swallowed.
 */
package cn.alrinix.sdk.communication.socket;

import cn.alrinix.sdk.common.SDKProperties;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketProxy {
	public SocketProxy(){
		try{
            // 指定代理服务器
            SocketAddress addr = new InetSocketAddress("192.168.1.105", 1080);
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, addr);
            // A socket built with a SOCKS Proxy sends its later connect call to the proxy, which
            // then opens the link to the destination.
            Socket socket = new Socket(proxy);
            // 指定目标服务器
            InetSocketAddress dest = new InetSocketAddress(SDKProperties.SERVERADDR, SDKProperties.SERVERPORT);
            socket.connect(dest);
            int i=0;
            // The counter starts at 0 and the loop runs while i<=10, so the request goes out
            // eleven times (i = 0 through 10).
            do {
        	   	OutputStream stream = socket.getOutputStream();
        	   	String _ContentByte = "[A-Z]{4}\\-C\\d{3}-[A-Z|0-9|a-z|+|/|=]{76},"+"SYNC-C011-MFNESy1FTVktMDEzMC1KQlFMTCwwMSwzODgwYTc1NzczZGY0YWM4YmQ0MzgzOWQ2ZWUwN2QyOA=="+","+"18780000"+","+"SYNC@";
        	   	stream.write(_ContentByte.getBytes());
        	   //获取返回内容
        	   	byte[] content = new byte[1024];
        	   	// One read call fills at most 1024 bytes and may return fewer; unused slots stay
        	   	// zero, and trim() strips them because it removes every char at or below a space.
        	   	socket.getInputStream().read(content);
        	   	String _ContentString = new String(content).replaceAll("\r\n", "").trim();
        	   	System.out.println("返回的内容"+_ContentString);
        	   	i++;
           } while(i<=10);
           socket.close();
		}catch (Exception e) {
            e.printStackTrace();
		}
	}
	public String SendMessage(String Message){
		return "";
	}
}
