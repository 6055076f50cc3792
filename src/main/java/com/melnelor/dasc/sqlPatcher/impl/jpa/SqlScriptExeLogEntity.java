/*
 * JPA entity for one execution-log row, which stores the script's file name and its error output.
 */
package com.melnelor.dasc.sqlPatcher.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class SqlScriptExeLogEntity  extends GUIDBaseEntity{
	@Column
	protected String fileName;
	/**
	 * Column length is raised so long error output fits.
	 */
	@Column(length= 10240)
	protected String errorLogs;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getErrorLogs() {
		return errorLogs;
	}
	public void setErrorLogs(String errorLogs) {
		this.errorLogs = errorLogs;
	}
	
	
}
