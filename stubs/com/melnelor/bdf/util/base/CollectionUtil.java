package com.melnelor.bdf.util.base;

import java.util.Collection;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): collection checks.
 */
public class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
