package com.melnelor.bdf.springboot.domain.springdata;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's bdf framework interface of the same name (not available): a domain service over
 * one kind of entity.
 */
public interface GenericDmn<T, ID extends Serializable> {

	String getEntityName();

	List<T> findByGuids(List<String> guids);
}
