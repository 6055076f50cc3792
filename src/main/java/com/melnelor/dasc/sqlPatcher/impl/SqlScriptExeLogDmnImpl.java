/*
 * Spring service that backs the execution-log domain with its repository, answering existence
 * checks by counting rows with the given file name.
 */
package com.melnelor.dasc.sqlPatcher.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SqlScriptExeLogDmnImpl extends GenericDmnImpl<SqlScriptExeLogEntity, Integer>
		implements SqlScriptExeLogDmn {

	@Autowired
	SqlScriptExeLogRepo sqlScriptExeLogRepo;

	@Override
	public String getEntityName() {
		// Display name of the entity, returned to the generic domain base class.
		return "SQL执行日志表";
	}

	@Override
	public GuidCrudRepository<SqlScriptExeLogEntity, Integer> getRepository() {
		return sqlScriptExeLogRepo;
	}

	@Override
	public boolean existsByName(String name) {
		// Any positive count is true, so duplicate log rows for one file change nothing.
		return sqlScriptExeLogRepo.countByFileName(name) > 0;
	}

}
