/*
 * Signals that a connection close was requested, as an IOException that callers can catch, with an
 * optional message.
 */
package cn.alrinix.sdk.exceptions;

import java.io.IOException;

/**
 * 调用关闭连接异常
 */
public class CloseConnectionException extends IOException{
	private static final long serialVersionUID = 1L;
	public CloseConnectionException(){
		super();
	}
	public CloseConnectionException(String message){
		super(message);
	}
}
