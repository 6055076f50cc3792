/*
 * Declares LDAP data access over UnboundID SDK types: adding, reading, modifying, moving and
 * deleting entries by DN or attribute, searching, and changing group membership. Several
 * operations also have an overload that takes an explicit LDAPConnection. LdapGenericDmnImpl works
 * only through this interface, passing DNs built with LdapHelper and converting the returned
 * entries.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.common.jdbc.FieldMap;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;

/**
 * 公共DAO接口类(包含行级和实体级操作)
 *
 */
public interface LdapGenericDao {
	
	public LDAPConnection getConnection(String host, int port, String bindDn, String bindPassword);
	/**
	 * 增加Entry
	 * @param entry
	 * @return 新增的entry
	 */
	public Entry add(Entry entry);
	
	public Entry add(LDAPConnection connection, Entry entry);
	
	/**
	 * 根据dn加载entry
	 * @param dn
	 * @return
	 */
	public Entry loadByDn(String dn);
	
	public Entry getByDn(LDAPConnection connection, String dn);
	
	/**
	 * 根据dn查找entry
	 * @param dn
	 * @return
	 */
	public Entry getByDn(String dn);
	public void deleteByDn(LDAPConnection connection, String dn);
	/**
	 * LdapGenericDmnImpl.deleteById passes the DN it loaded for an id; for an empty id, that DN is
	 * the tenant base DN itself.
	 */
	public void deleteByDn(String dn);
	public void deleteByClass(String parentDn, String objectClass);
	/**
	 * LdapGenericDmnImpl.list calls this with a resolved DN, a SUB or ONE scope, and its first
	 * object class name as the filter argument.
	 */
	public  List<SearchResultEntry> query(String baseDn, SearchScope scope, String filter);
	public  List<SearchResultEntry> query(String filter);
	/**
	 * LdapGenericDmnImpl.addMemberById passes the member's full DN here, not a bare uid.
	 */
	public void addMember(String groupDn, String uid);
	/**
	 * LdapGenericDmnImpl.deleteMemberById likewise passes the member's full DN.
	 */
	public void deleteMember(String groupDn, String uid);
	/**
	 * LdapGenericDmnImpl.listMemberIds returns this list unchanged for the entry it loads by id.
	 */
	public List<String> queryMembers(Entry entry);
	public List<String> queryMembers(Entry entry, String attr);
	
	public Entry modify(String dn, String[] attrNames, Entry newEntry);

	/**
	 * LdapGenericDmnImpl.move passes the current DN and a new DN that keeps the same id RDN under
	 * the target parent's DN.
	 */
	public void move(String oldDn, String newDn);
	
	/**
	 * 根据属性查找符合objectClass的entry
	 * @param parentDn
	 * @param objectClass
	 * @param attrName
	 * @param attrValue
	 * @return
	 */
	public Entry getByAttr(String parentDn, String objectClass,
			String attrName, String attrValue);
	
	/**
	 * 根据属性加载符合objectClass的entry
	 * @param parentDn
	 * @param objectClass
	 * @param attrName
	 * @param attrValue
	 * @return
	 */
	public Entry loadByAttr(String parentDn, String objectClass,
			String attrName, String attrValue);
	
	public Entry modify(LDAPConnection connection, Entry entry,
			String[] moveTo, String[] attrs, FieldMap fieldMap);
	public Entry modify(LDAPConnection connection, Entry entryOld,
			String[] moveTo, Entry entryNew);
	public Entry modify(Entry entry,
			String[] moveTo, String[] attrs, FieldMap fieldMap);
	/**
	 * LdapGenericDmnImpl.modify passes the stored entry and one rebuilt from the entity, whose DN
	 * differs when the parent or id changed.
	 */
	public Entry modify(Entry entryOld,
			Entry entryNew);
	public Entry modify(Entry entryOld,
			String[] moveTo, Entry entryNew);
	
	public  List<SearchResultEntry> query(String baseDn, List<String> objectClasses);
	
	/**
	 * LdapGenericDmnImpl.list(List) turns each returned entry into an entity with createEntity.
	 */
	public List<Entry> getByDns(List<String> dns);
	/**
	 * addMemberByDns passes the group DN resolved from an id, plus the member DNs exactly as its
	 * caller gave them.
	 */
	public void addMembers(String groupDn, List<String> memberDns);
	
	public void addMembers(String groupDn, List<String> memberDns, String rdn);
	/**
	 * deleteMemberByDns calls this the same way, with the group DN resolved from an id.
	 */
	public void deleteMembers(String groupDn, List<String> memberDns);
	
	public void deleteMembers(String groupDn, List<String> memberDns, String rdn);
	
	public void addMember(LDAPConnection connection, String groupDn, String uid, String rdn);
	public void addMember(String groupDn, String uid, String rdn);
	public void deleteMember(LDAPConnection connection, String groupDn, String uid, String rdn);
	public void deleteMember(String groupDn, String uid, String rdn);
	
	public List<FieldMap> queryToMaps(String baseDn, SearchScope scope,
			String filter, String... attrs);
	public Entry add(String baseDn, String rdn, String objectClassName,
			String[] attrName, String[] strAttrs, FieldMap fieldMap);
	List<SearchResultEntry> query(LDAPConnection connection, String baseDn, SearchScope scope, String filter, String... attrs);
	
	public List<SearchResultEntry> query(String baseDn, SearchScope scope,
			String filter, String... targetAttr);
	
	List<Attribute> genObjectClassAttributes(LDAPConnection connection, String objectClass);
	
	public Entry add(LDAPConnection connection, String key, List<Attribute> classAttrs,
			String objectClassName, String[] attrName, String[] strAttrs,
			FieldMap fieldMap);
	
	public String[] getObjectAttributes(LDAPConnection connection, String objectClass);
	public String[] checkRequiredAttrs(String objectClass, String[] attrs);
	public String[] checkRequiredAttrs(LDAPConnection connection, String objectClass, String[] attrs);
	public List<String> queryMembersByDn(String groupDn, String uid);
	
	Entry createEntry(String dn, List<Attribute> classAttrs, String objectClassName, String[] attrName,
			String[] strAttrs, FieldMap fieldMap);
	public Entry modifyEntry(Entry entryOld,
			String[] moveTo, String[] attrs, FieldMap fieldMap);
}
