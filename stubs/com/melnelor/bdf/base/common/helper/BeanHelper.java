package com.melnelor.bdf.base.common.helper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): copies the same-named
 * properties of each source into a new object of the target class.
 */
public class BeanHelper {

	public static <T> List<T> copyProperties(List<?> sources, Class<T> clazz) {
		List<T> targets = new ArrayList<>();
		if (sources != null) {
			for (Object source : sources) {
				T target = BeanUtils.instantiateClass(clazz);
				BeanUtils.copyProperties(source, target);
				targets.add(target);
			}
		}
		return targets;
	}
}
