/*
 * Domain access to the script execution log; existsByName decides whether a patch counts as
 * applied.
 */
package com.melnelor.dasc.sqlPatcher.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;

public interface SqlScriptExeLogDmn extends GenericDmn<SqlScriptExeLogEntity, Integer> {

	boolean existsByName(String name);
}
