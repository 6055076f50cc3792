package com.melnelor.bdf.util.base;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): exception helpers.
 */
public class ExceptionUtil {

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
