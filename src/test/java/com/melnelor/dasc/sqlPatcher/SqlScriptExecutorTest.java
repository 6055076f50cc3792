/*
 * Loads the application context and tests the SQL patch machinery. Before each test the execution
 * log is reset to hold one executed patch. The tests then check the log lookup, the file-name
 * filter that selects which patches still need to run, and the comparator that orders them.
 */
package com.melnelor.dasc.sqlPatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogRepo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SqlScriptExecutorTest {

	@Autowired
	SqlScriptExecutor sqlScriptExecutor;

	@Autowired
	SqlScriptExeLogDmn sqlScriptExeLogDmn;

	@Autowired
	SqlScriptExeLogRepo sqlScriptExeLogRepo;

	@Before
	public void setUp() {
		// Clears the table first, so that exactly one logged name exists regardless of earlier
		// runs.
		sqlScriptExeLogRepo.deleteAll();
		SqlScriptExeLogEntity log = new SqlScriptExeLogEntity();
		log.setFileName("patch_2020_01_01_postgre.sql");
		sqlScriptExeLogRepo.save(log);
	}

	@Test
	public void existsByNameAnswersFromTheLogTable() {
		assertTrue(sqlScriptExeLogDmn.existsByName("patch_2020_01_01_postgre.sql"));
		assertFalse(sqlScriptExeLogDmn.existsByName("patch_2020_01_02_postgre.sql"));
	}

	@Test
	public void filterKeepsUnloggedPatchesOfThisPlatformOnly() {
		// A null directory is passed; accept decides by the file name alone.
		FilenameFilter filter = sqlScriptExecutor.getFileNameFilter();
		assertTrue(filter.accept(null, "patch_2021_03_04_postgre.sql"));
		assertTrue(filter.accept(null, "patch_2021_03_04_2_postgre.sql"));
		// Rejected only because this name is already in the log table.
		assertFalse(filter.accept(null, "patch_2020_01_01_postgre.sql"));
		// A matching name with another platform suffix is rejected.
		assertFalse(filter.accept(null, "patch_2021_03_04_mysql.sql"));
		assertFalse(filter.accept(null, "readme.sql"));
	}

	@Test
	public void patchesSortByDateThenSerial() {
		File[] files = { new File("patch_2021_05_01_postgre.sql"), new File("patch_2021_01_01_2_postgre.sql"),
				new File("patch_2021_01_01_10_postgre.sql"), new File("patch_2021_01_01_postgre.sql"),
				new File("patch_2020_12_31_3_postgre.sql") };
		// Orders by the date part, then by a numeric serial, with a name that has no serial first.
		// For example, within one date: no serial, then 2, then 10, although "10" would sort
		// before "2" as text.
		Arrays.sort(files, sqlScriptExecutor.defaultComparator);
		assertArrayEquals(new String[] { "patch_2020_12_31_3_postgre.sql", "patch_2021_01_01_postgre.sql",
				"patch_2021_01_01_2_postgre.sql", "patch_2021_01_01_10_postgre.sql", "patch_2021_05_01_postgre.sql" },
				Arrays.stream(files).map(File::getName).toArray());
	}
}
