/*
 * Serializable plain carrier for one extended-info row, with the same value fields as
 * ExtendedInfoEntity plus its guid, so a caller can receive the values without holding the entity
 * itself. The tests' listBySubjectIdentity returns these.
 */
package com.melnelor.dasc.extended.impl.jpa;

import java.io.Serializable;
import java.util.Date;

/**
 * 扩展信息的传输对象
 */
public class ExtendedInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Declared here because this class has no base entity to inherit a guid from; it carries the
	 * entity's guid over.
	 */
	private String guid;
	private String subjectIdentity;
	private String fieldName;
	private String strValue;
	/**
	 * Every value field is boxed, so an unset value stays null rather than reading as 0 or false.
	 */
	private Long numberValue;
	private Date dateValue;
	private String clobValue;
	private Boolean booleanValue;
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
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
