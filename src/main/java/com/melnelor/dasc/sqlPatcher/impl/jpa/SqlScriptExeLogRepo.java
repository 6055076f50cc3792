/*
 * Spring Data repository whose countByFileName counts rows with an equal fileName.
 */
package com.melnelor.dasc.sqlPatcher.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface SqlScriptExeLogRepo extends GuidCrudRepository<SqlScriptExeLogEntity, Integer> {

	public int countByFileName(String fileName);
}
