package com.melnelor.bdf.util.base;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): array and list helpers.
 */
public class ArrayUtil {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 从列表中删除所有等于value的元素
	 * @return 删除后的列表
	 */
	public static <T> List<T> remove(List<T> list, T value) {
		if (list != null) {
			list.removeIf(item -> Objects.equals(item, value));
		}
		return list;
	}
}
