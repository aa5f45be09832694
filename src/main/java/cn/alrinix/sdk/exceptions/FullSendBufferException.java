/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package cn.alrinix.sdk.exceptions;

/**
 * 发送队列满
 */
public class FullSendBufferException extends Exception {
	private static final long serialVersionUID = 1L;

	public FullSendBufferException(String message) {
		super(message);
	}
}
