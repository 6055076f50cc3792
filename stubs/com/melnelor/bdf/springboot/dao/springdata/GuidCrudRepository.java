package com.melnelor.bdf.springboot.dao.springdata;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stand-in for the maker's bdf framework interface of the same name (not available): a JPA repository of
 * entities that carry a guid.
 */
@NoRepositoryBean
public interface GuidCrudRepository<T, ID extends Serializable> extends JpaRepository<T, ID> {

	T findByGuid(String guid);

	List<T> findByGuidIn(Collection<String> guids);
}
