/*
 * String helpers that build DNs from attribute=value pairs joined by commas and read the first RDN
 * value back; LdapGenericDmnImpl builds its DNs through createDn.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;

public class LdapHelper {
	public final static String DEFAULT_MEMBER_ATTRIBUTE_NAME = "member";
	public final static String ATTRIBUTE_CONNECTOR = "=";
	protected final static String KEY_CONNECTOR = "__^^__";
    public final static String DN_CONNECTOR = ",";
    
    
    public static String createAttr(String attrName, String attrValue){
		if(attrName == null || attrName.isEmpty()){
			throw new BusinessException("attrName为null或空");
		}
		// A null or empty value is returned as is, and createDn then treats it as no RDN.
		return (attrValue == null || attrValue.isEmpty())?attrValue:(attrName + ATTRIBUTE_CONNECTOR + attrValue);
		
	}
	
	public static String createDn(String rdn, String pdn) {
		if(pdn == null || pdn.isEmpty()){
			return rdn;
		}
		// An RDN of "0" is dropped too: createDn("0", "dc=example") gives dc=example.
		return (rdn == null || rdn.isEmpty() || rdn.equals("0"))?pdn:(rdn + DN_CONNECTOR + pdn);
	}
	
	public static String createDn(String attrName, String attrValue, String pdn) {
		return createDn(createAttr(attrName, attrValue), pdn);
	}
	
	/**
	 * 取dn中第一个rdn的值，如orgId=002,o=example,dc=example返回002
	 * @param dn
	 * @return
	 */
	public static String getRdnValueByDn(String dn){
		if(dn == null){
			return null;
		}
		int end = dn.indexOf(DN_CONNECTOR);
		// For orgId=002,o=example, the comma is at 9 and the equals sign at 5, so substring(6, 9)
		// gives 002; without a comma, the value runs to the end.
		return dn.substring(dn.indexOf(ATTRIBUTE_CONNECTOR) + 1, end < 0 ? dn.length() : end);
	}
    
    public static String concatKey(String rdnName, String key){
    	return rdnName + KEY_CONNECTOR + key;
    }
}
