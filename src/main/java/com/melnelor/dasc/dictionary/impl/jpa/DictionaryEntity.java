/*
 * Persistent dictionary item: one row per selectable value, tying a mark (the stored code) and a
 * display name to a dictionary type, with a default flag and a sort number. Only accessors are
 * declared here; the guid that lookups use is inherited from the base entity.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 数据字典项
 */
@Entity
public class DictionaryEntity extends GUIDBaseEntity {
	/** 字典类型，对应DictionaryTypeEntity的type */
	@Column
	protected String dictionaryType;
	@Column
	protected String mark;
	@Column
	protected String name;
	/**
	 * Primitive, so it is never null and an item saved without setting it is not the default. Its
	 * accessors are named getIsDefault and setIsDefault.
	 */
	@Column
	protected boolean isDefault;
	/**
	 * Orders items within a type. It is boxed, so it may be null.
	 */
	@Column
	protected Integer sortNo;
	public String getDictionaryType() {
		return dictionaryType;
	}
	public void setDictionaryType(String dictionaryType) {
		this.dictionaryType = dictionaryType;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public Integer getSortNo() {
		return sortNo;
	}
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
