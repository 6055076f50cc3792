/*
 * Abstracts reading and writing an integer sort value on entities grouped under a scope guid, with
 * guid matching and batch saving.
 */
package com.melnelor.dasc;

import java.util.Collection;
import java.util.List;

public interface SortModifier<T> {
	List<T> getEntityInScope(String scopeGuid);

	boolean equal(T entity, String guid);

	Integer getSortValue(T entity);
	
	void setSortValue(T entity, Integer value);
	
	List save(Collection<T> entities);
}
