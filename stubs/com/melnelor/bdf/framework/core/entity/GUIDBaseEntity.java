package com.melnelor.bdf.framework.core.entity;

import java.util.UUID;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): the base of the JPA
 * entities, with a generated Integer id and a guid that a new entity is given when it is saved without one.
 */
@MappedSuperclass
public abstract class GUIDBaseEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;

	protected String guid;

	@PrePersist
	protected void assignGuid() {
		if (guid == null) {
			guid = UUID.randomUUID().toString();
		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
