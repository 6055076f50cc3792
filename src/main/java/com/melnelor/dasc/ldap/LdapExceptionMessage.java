/*
 * Holds one public, mutable static map from integer codes to message text, which starts empty.
 */
package com.melnelor.dasc.ldap;

import java.util.HashMap;
import java.util.Map;

public class LdapExceptionMessage {
	public static Map<Integer,String> messages = new HashMap<Integer,String>(); 
}
