package com.melnelor.dasc.extended.impl.jpa;

import java.io.Serializable;
import java.util.Date;

public abstract interface ExtendedInfo extends Serializable {
	public abstract String getGuid();

	public abstract void setGuid(String guid);

	public abstract String getSubjectIdentity();

	public abstract void setSubjectIdentity(String subjectIdentity);

	public abstract String getFieldName();

	public abstract void setFieldName(String fieldName);

	public abstract String getStrValue();

	public abstract void setStrValue(String strValue);

	public abstract Long getNumberValue();

	public abstract void setNumberValue(Long numberValue);

	public abstract Date getDateValue();

	public abstract void setDateValue(Date dateValue);

	public abstract String getClobValue();

	public abstract void setClobValue(String clobValue);

	public abstract Boolean getBooleanValue();

	public abstract void setBooleanValue(Boolean booleanValue);

}
