/*
 * Boot test that starts the whole application on a random port and checks the data layer's wiring.
 * It asserts that the injected DataSource is a Druid pool, that the database reports itself as
 * PostgreSQL through version(), and that the table sql_script_exe_log_entity exists.
 */
package com.melnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class DascApplicationTest {

	@Autowired
	DataSource dataSource;

	@Test
	public void startsOnPostgreSqlThroughDruidWithTables() {
		assertTrue(dataSource instanceof DruidDataSource);
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		assertTrue(jdbc.queryForObject("select version()", String.class).startsWith("PostgreSQL"));
		// The ::int cast is PostgreSQL syntax. It turns count(*), a bigint, into a value that maps
		// to Integer, and the count is 1 only if exactly one table of that name is listed across
		// schemas.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"select count(*)::int from information_schema.tables where table_name = 'sql_script_exe_log_entity'", Integer.class));
	}
}
