/*
 * Persistent key–value extension. Each row attaches one named field to a subject given by
 * subjectIdentity and stores its value in one of several typed columns: text, whole number, date,
 * long text or boolean. The tests look rows up by subject, field name and boolean value, and by
 * the inherited guid.
 */
package com.melnelor.dasc.extended.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 扩展信息：主体（subjectIdentity）的按字段名存放的扩展值
 */
@Entity
public class ExtendedInfoEntity extends GUIDBaseEntity implements ExtendedInfo {
	private static final long serialVersionUID = 1L;
	@Column
	protected String subjectIdentity;
	@Column
	protected String fieldName;
	@Column
	protected String strValue;
	/**
	 * Whole numbers only; a fractional value does not fit a Long.
	 */
	@Column
	protected Long numberValue;
	@Column
	protected Date dateValue;
	/**
	 * Widened to 10240 characters for long text, while strValue keeps JPA's default column length
	 * of 255.
	 */
	@Column(length = 10240)
	protected String clobValue;
	@Column
	protected Boolean booleanValue;
	public String getSubjectIdentity() {
		return subjectIdentity;
	}
	public void setSubjectIdentity(String subjectIdentity) {
		this.subjectIdentity = subjectIdentity;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getStrValue() {
		return strValue;
	}
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	public Long getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(Long numberValue) {
		this.numberValue = numberValue;
	}
	public Date getDateValue() {
		return dateValue;
	}
	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}
	public String getClobValue() {
		return clobValue;
	}
	public void setClobValue(String clobValue) {
		this.clobValue = clobValue;
	}
	public Boolean getBooleanValue() {
		return booleanValue;
	}
	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}
}
