package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): the base of the domain
 * services, working through the repository that a subclass names.
 */
public abstract class GenericDmnImpl<T, ID extends Serializable> implements GenericDmn<T, ID> {

	@Override
	public abstract String getEntityName();

	public abstract GuidCrudRepository<T, ID> getRepository();

	@Override
	public List<T> findByGuids(List<String> guids) {
		if (guids == null || guids.isEmpty()) {
			return new ArrayList<>();
		}
		return getRepository().findByGuidIn(guids);
	}
}
