package com.melnelor.bdf.util.base;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): reflection on fields and
 * list helpers.
 */
public class BeanUtil {

	/**
	 * 在类及其父类中查找属性，找不到时返回null
	 */
	public static Field getField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			}
		}
		return null;
	}

	public static Set<Field> getAllFields(Class<?> clazz) {
		Set<Field> fields = new LinkedHashSet<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				fields.add(field);
			}
		}
		return fields;
	}

	public static void makeAccessible(Field field) {
		field.setAccessible(true);
	}

	public static Object getFieldValue(Object object, String fieldName) {
		try {
			Field field = requireField(object, fieldName);
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new BusinessException(e);
		}
	}

	public static void setFieldValue(Object object, String fieldName, Object value) {
		try {
			requireField(object, fieldName).set(object, value);
		} catch (IllegalAccessException e) {
			throw new BusinessException(e);
		}
	}

	private static Field requireField(Object object, String fieldName) {
		Field field = getField(object.getClass(), fieldName);
		if (field == null) {
			throw new BusinessException("没有在找到源[Class={0}]的属性{1}", object.getClass().getName(), fieldName);
		}
		makeAccessible(field);
		return field;
	}

	/**
	 * 按equals去除重复，保留首次出现的顺序
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void removeDuplicate(List list) {
		if (list == null) {
			return;
		}
		Set unique = new LinkedHashSet(list);
		list.clear();
		list.addAll(unique);
	}

	/**
	 * 取第batchIndex批（从0开始）、每批size个元素
	 */
	public static <T> List<T> getSubList(List<T> list, int batchIndex, int size) {
		int from = batchIndex * size;
		if (list == null || from >= list.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
	}
}
