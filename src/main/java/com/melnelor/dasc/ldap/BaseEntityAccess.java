/*
 * LdapGenericDmnImpl reads id and parent id through these and writes back the normalized parent id
 * and the computed DN.
 */
package com.melnelor.dasc.ldap;

public interface BaseEntityAccess {
	 String getId();
	 void setId(String id);
	 String getDn();
	 void setDn(String dn);
	 String getName();
	 void setName(String name);
	 String getParentId();
	 void setParentId(String parentId);
	
}
