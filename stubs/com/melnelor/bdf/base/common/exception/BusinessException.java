package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): an unchecked business
 * exception whose message formats {0} placeholders like java.text.MessageFormat.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message, Object... args) {
		super(format(message, args));
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	public BusinessException(Throwable cause, String message, Object... args) {
		super(format(message, args), cause);
	}

	private static String format(String message, Object... args) {
		return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
	}
}
