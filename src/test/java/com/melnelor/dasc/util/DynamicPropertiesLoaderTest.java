/*
 * Checks that DynamicPropertiesLoader reads a named properties file from the classpath, both by
 * single key and as a whole, and throws a BusinessException naming a file it cannot find.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;

import org.junit.Test;

public class DynamicPropertiesLoaderTest {

	@Test
	public void readsPropertiesFromTheClasspath() {
		assertEquals("10389", DynamicPropertiesLoader.getProperty("ldap.properties", "port"));
		assertEquals("dc=example,dc=com", DynamicPropertiesLoader.getProperties("ldap.properties").getProperty("baseDn"));
		try {
			DynamicPropertiesLoader.getProperties("none.properties");
			fail();
		} catch (BusinessException e) {
			assertEquals("载入资源文件[none.properties]失败", e.getMessage());
		}
	}
}
