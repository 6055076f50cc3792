/*
 * Read/write contract for one extended-information record: a guid, the subjectIdentity and
 * fieldName that key it, and one value slot per kind (string, long, date, large text, boolean).
 */
package com.melnelor.dasc.extended.impl.jpa;

import java.io.Serializable;
import java.util.Date;

public interface ExtendedInfo extends Serializable {
	String getGuid();

	void setGuid(String guid);

	String getSubjectIdentity();

	void setSubjectIdentity(String subjectIdentity);

	String getFieldName();

	void setFieldName(String fieldName);

	String getStrValue();

	void setStrValue(String strValue);

	Long getNumberValue();

	void setNumberValue(Long numberValue);

	Date getDateValue();

	void setDateValue(Date dateValue);

	String getClobValue();

	void setClobValue(String clobValue);

	Boolean getBooleanValue();

	void setBooleanValue(Boolean booleanValue);

}
