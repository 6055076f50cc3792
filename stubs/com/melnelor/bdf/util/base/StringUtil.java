package com.melnelor.bdf.util.base;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): string checks.
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
