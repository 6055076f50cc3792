/*
 * Loads ldap.properties from the classpath once, when the class is first used, and serves
 * connection settings, DN parts, object class lists and id and name attribute names through static
 * getters. The named settings are cached in fields inside the static block, while get reads any
 * key straight from the loaded Properties.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;

public class LdapConfig {
	private static Properties properties = new Properties();
    
	static{
        ClassPathResource cr = new ClassPathResource("ldap.properties");
        try (InputStream in = cr.getInputStream())
        {
            properties.load(in);
            url = get("url");
            // A missing or non-numeric port makes Integer.valueOf throw NumberFormatException,
            // which the IOException handler does not catch.
            port = Integer.valueOf(get("port"));
            bindDn = get("bindDn");
            bindPassword = get("bindPassword");
            baseDn = get("baseDn");
            // Lists are split on bare commas without trimming, so "top, person" yields "top" and "
            // person"; a missing key throws NullPointerException.
            tenantObjectClasses = get("tenantObjectClasses").split(",");
            orgObjectClasses = get("orgObjectClasses").split(",");
            roleObjectClasses = get("roleObjectClasses").split(",");
            userObjectClasses = get("userObjectClasses").split(",");
            orgId = get("orgId");
            roleId = get("roleId");
            userId = get("userId");
            orgName = get("orgName");
            roleName = get("roleName");
            userName = get("userName");
            tenantRdn = get("tenantRdn");
        }
        catch (IOException ex)
        {
        	// A missing file also reaches here as an IOException; thrown from a static
        	// initializer, the exception surfaces as ExceptionInInitializerError and leaves the
        	// class unusable.
        	throw new BusinessException(ex, "读取ldap配置文件[ldap.properties]失败：{0}", ex.getMessage());
        }
    }
	
	public static String get(String key){
        return properties.getProperty(key);
    }
	
	
	/**
	 * Returns the raw property text, or null when the key is absent, so callers do their own
	 * comparison.
	 */
	public static String isLdapEnabled(){
		return get("ldap.isEnabled");
	}
	
	/**
	 * These fields have no initializers, so declaring them after the static block keeps the loaded
	 * values; adding "= null" would wipe them, since static initializers run in textual order.
	 */
	private static String url;
	private static int port;
	private static String bindDn;
	private static String bindPassword;
	private static String baseDn;
	private static String[] tenantObjectClasses;
	private static String[] orgObjectClasses;
	private static String[] roleObjectClasses;
	private static String[] userObjectClasses;
	private static String tenantRdn; 
	private static String orgId;
	private static String roleId;
	private static String userId;
	private static String orgName;
	private static String roleName;
	private static String userName;
	
	
	public static String getUrl() {
		return url;
	}
	public static int getPort() {
		return port;
	}
	public static String getBindDn() {
		return bindDn;
	}
	public static String getBindPassword() {
		return bindPassword;
	}
	public static String getBaseDn() {
		return baseDn;
	}
	/**
	 * Returns the shared array itself, so changing an element changes it for every later caller.
	 */
	public static String[] getTenantObjectClasses() {
		return tenantObjectClasses;
	}
	public static String[] getOrgObjectClasses() {
		return orgObjectClasses;
	}
	public static String[] getRoleObjectClasses() {
		return roleObjectClasses;
	}
	public static String[] getUserObjectClasses() {
		return userObjectClasses;
	}
	public static String getTenantRdn() {
		return tenantRdn;
	}
	public static String getOrgName() {
		return orgName;
	}
	public static String getRoleName() {
		return roleName;
	}
	public static String getUserName() {
		return userName;
	}
	
	public static String getOrgId() {
		return orgId;
	}
	public static String getRoleId() {
		return roleId;
	}
	public static String getUserId() {
		return userId;
	}
	
	
	

}
