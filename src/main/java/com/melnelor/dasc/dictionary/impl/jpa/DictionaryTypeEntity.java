/*
 * Persistent dictionary type: a type code, which DictionaryEntity.dictionaryType refers to, and
 * its display name. The guid key is inherited from the base entity.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 数据字典类型
 */
@Entity
public class DictionaryTypeEntity extends GUIDBaseEntity {
	@Column
	protected String type;
	@Column
	protected String name;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
