/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package cn.alrinix.sdk.exceptions;

/**
 * 字段长度超出限制
 */
public class PropertyMaxLengthException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropertyMaxLengthException(String message) {
		super(message);
	}
}
