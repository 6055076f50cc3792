/*
 * Persistent validation rule for one field of one named entity. It states whether the field may be
 * null, a numeric range, a length range and a regular expression. Rules are grouped by entityName,
 * which the tests set to a logical name rather than a class name, and in those tests a bound left
 * null adds no check.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 实体字段检查配置
 */
@Entity
public class FieldValidateDefinitionEntity extends GUIDBaseEntity {
	@Column
	protected String entityName;
	@Column
	protected String fieldName;
	/**
	 * Primitive, so a rule saved without setting it forbids null; in the tests a null age under
	 * such a rule is refused.
	 */
	@Column
	protected boolean nullable;
	/**
	 * Value bounds are Long. The tests apply them to both Integer and Long fields, for example age
	 * 17 against minValue 18.
	 */
	@Column
	protected Long minValue;
	@Column
	protected Long maxValue;
	/**
	 * Length bounds apply to strings: code "a" fails minLength 2 and "abcde" fails maxLength 4.
	 */
	@Column
	protected Integer minLength;
	@Column
	protected Integer maxLength;
	@Column
	protected String regexPattern;
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public boolean getNullable() {
		return nullable;
	}
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
	public Long getMinValue() {
		return minValue;
	}
	public void setMinValue(Long minValue) {
		this.minValue = minValue;
	}
	public Long getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}
	public Integer getMinLength() {
		return minLength;
	}
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}
	public Integer getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
	public String getRegexPattern() {
		return regexPattern;
	}
	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}
}
