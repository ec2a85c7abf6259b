/*
 * Checked exception carrying a message and optional cause; readIdValues catches it from
 * signing-block lookup and parsing.
 */
package com.alrerix.uc.channel;

/**
 * Apk信息异常
 */
@SuppressWarnings("serial")
public class ApkException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApkException(String message) {
		super(message);
	}

	public ApkException(String message, Throwable cause) {
		super(message, cause);
	}
}
