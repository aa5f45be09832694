/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package cn.alrinix.sdk.exceptions;

/**
 * 目标号码不符合规格
 */
public class ErrorMobilesException extends Exception {
	private static final long serialVersionUID = 1L;

	public ErrorMobilesException(String message) {
		super(message);
	}
}
