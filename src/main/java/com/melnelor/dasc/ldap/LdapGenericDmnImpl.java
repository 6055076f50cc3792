/*
 * Implements shared operations for LDAP-backed entity types: subclasses supply object classes, id
 * and name attributes and the Entry conversions, while this class builds DNs and delegates to the
 * injected LdapGenericDao. Lookups by id search below the tenant base DN for the first object
 * class, and a null or empty id stands for the tenant base entry. add and modify place an entity
 * under its parent's DN, or under the tenant base DN when it has no parent, and set that DN on the
 * entity before converting it.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体类公共接口类
 * 实现LdapGenericDmn，不支持分页查询
 * @param <E> 实体类
 * @param <I> 接口类
 *
 */
abstract public class LdapGenericDmnImpl<E, I extends BaseEntityAccess> implements LdapGenericDmn<E, I> {
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Built once at class load from LdapConfig; for example, tenant RDN o=example and base DN
	 * dc=example give o=example,dc=example. The setter replaces it for every subclass at once.
	 */
	private static String tenantBaseDn = LdapHelper.createDn(LdapConfig.getTenantRdn(), LdapConfig.getBaseDn());
	public static String getTenantBaseDn() {
		return tenantBaseDn;
	}
	public static void setTenantBaseDn(String tenantBaseDn) {
		LdapGenericDmnImpl.tenantBaseDn = tenantBaseDn;
	}

	@Resource LdapGenericDao ldapDao;
	private LdapGenericDao getDao(){
		return ldapDao;
	}
	@Override
	public String id2Dn(String pdn, String id){
		// Attribute orgId, id 002 and the tenant base DN give orgId=002,o=example,dc=example. A
		// null or empty id yields the parent DN itself, because createAttr returns the value
		// unchanged and createDn drops it.
		return LdapHelper.createDn(getAttrId(), id, pdn);
	}
	@Override
	public String name2Dn(String pdn, String name){
		return LdapHelper.createDn(getAttrName(), name, pdn);
	}
	@Override
	public String getObjectClass(){
		// The first of getObjectClasses is the search class for every lookup; an empty array
		// throws ArrayIndexOutOfBoundsException.
		return getObjectClasses()[0];
	}
	
    @Override
	public I add(I entity){
    	String dn = null;
    	// With no parent id, the entry goes directly under the tenant base DN and the parent id
    	// becomes the empty string; otherwise the parent must load, and its DN becomes the suffix.
    	if(entity.getParentId() == null || entity.getParentId().isEmpty()){
    		entity.setParentId("");
    		dn = id2Dn(getTenantBaseDn(), entity.getId());
    	}else{
    		Entry entryParent = loadEntryById(entity.getParentId());
        	dn = id2Dn(entryParent.getDN(), entity.getId());
    	}
    	entity.setDn(dn);
    	
    	Entry entry = createEntry(entity);
		getDao().add(entry);
	    return entity;
	}
    
    @Override
	public void move(String oldId, String newId){
    	// newId names the target parent and the entry keeps its id RDN, so move("002", "001")
    	// places it at orgId=002 followed by the DN of 001.
    	getDao().move(loadEntryById(oldId).getDN(), id2Dn(loadEntryById(newId).getDN(), oldId));
    }
    
    @Override
	public I modify(String id, I entity){
    	if(entity.getId() == null){
    		throw new BusinessException("id为null或根节点");
    	}
    	// The old entry is found by the id argument while the new DN comes from entity.getId(), so
    	// different values change the entry's RDN.
    	Entry entryOld = loadEntryById(id);
    	String dn = null;
    	if(entity.getParentId() == null || entity.getParentId().isEmpty()){
    		entity.setParentId("");
    		dn = id2Dn(getTenantBaseDn(), entity.getId());
    	}else{
    		Entry entryParent = loadEntryById(entity.getParentId());
        	dn = id2Dn(entryParent.getDN(), entity.getId());
    	}
    	entity.setDn(dn);
    	
    	Entry entryNew = createEntry(entity);
	    
		getDao().modify(entryOld, entryNew);
	    return entity;
	}
    
    /**
     * 
     * @param pdn
     * @param name
     * @param value
     * @return
     */
    protected Entry getEntryByAttr(String pdn, String name, String value) {
		// A null value returns null without asking the DAO; the load variant below throws instead.
		if(value == null){
			return null;
		}else{
			return getDao().getByAttr(pdn, getObjectClass(), name, value);
		}
	}
    protected Entry loadEntryByAttr(String pdn, String name, String value) {
		if(value == null){
			throw new BusinessException("载入[{0}]失败：[{1}]为null", getEntityName(), name);
		}else{
			return getDao().loadByAttr(pdn, getObjectClass(), name, value);
		}
	}
    /**
     * 
     * @param name
     * @param value
     * @return
     */
    protected Entry getEntryByAttr(String name, String value) {
		return getEntryByAttr(getTenantBaseDn(), name, value);
	}
    protected Entry loadEntryByAttr(String name, String value) {
		return loadEntryByAttr(getTenantBaseDn(), name, value);
	}
    protected Entry getEntryById(String id) {
		// A null or empty id resolves to the tenant base entry by DN rather than by search, which
		// is how list() starts from the top.
		if(id == null || id.isEmpty()){
			return getDao().getByDn(getTenantBaseDn());
		}
    	return getEntryByAttr(getAttrId(), id);
	}
    protected Entry loadEntryById(String id) {
		if(id == null || id.isEmpty()){
			return getDao().getByDn(getTenantBaseDn());
		}
    	return loadEntryByAttr(getAttrId(), id);
	}
    protected Entry getEntryByName(String name) {
    	return getEntryByAttr(getAttrName(), name);
	}
    protected Entry getEntryByName(String pdn, String name) {
    	return getEntryByAttr(pdn, getAttrName(), name);
	}
    protected Entry loadEntryByName(String name) {
    	return loadEntryByAttr(getAttrName(), name);
	}
    
    @Override
	public I loadById(String id){
	    return (I) createEntity(loadEntryById(id));
	}
    @Override
	public I getById(String id){
    	return (I) createEntity(getEntryById(id));
	}
    @Override
	public I getByName(String name){
    	return (I) createEntity(getEntryByName(name));
	}
    @Override
	public I getByName(String pid, String name){
    	// The parent must load, and the name is then searched only beneath the parent's DN, not
    	// the whole tenant.
    	Entry pEntry = loadEntryById(pid);
    	return (I) createEntity(getEntryByName(pEntry.getDN(), name));
	}
    @Override
	public void deleteById(String id){
	    Entry entry = loadEntryById(id);
	    getDao().deleteByDn(entry.getDN());
	}
    @Override
	public void removeById(String id){
    	deleteById(id);
	}
    
    /**
     * 对象转换
     * @param entries
     * @return
     */
    public <T> List<E> entries2entities(List<T> entries){
    	List<E> entities = new ArrayList<>();
    	// Null or empty input gives an empty list, never null; the cast to Entry accepts both
    	// Entry and SearchResultEntry lists.
    	if(entries != null && entries.size() > 0){
    		for(T entry :entries){
    			entities.add(createEntity((Entry)entry));
    		}
    	}
    	return entities;
    }
	@Override
	public List list(String id, int mode){
		String dn = loadEntryById(id).getDN();
		SearchScope scope = null;
		// SUB also matches the base entry itself when it has the object class, while ONE returns
		// only direct children; any other mode throws.
		if(mode == 0){
			//查询所有子节点
			scope = SearchScope.SUB;
		}else if(mode == 1){
			scope = SearchScope.ONE;
		}else{
			throw new BusinessException("从ldap中查询条目[{0}]时出错：参数mode=[{1}]不正确", id, mode);
		}
		List<SearchResultEntry> entries =  getDao().query(dn, scope, getObjectClass());
		return entries2entities(entries);
	}
	@Override
	public List list(){
		// An empty id resolves to the tenant base entry, and mode 0 searches its whole subtree.
		return list("", 0);
	}
	@Override
	public List list(List<String> dns){
		List<Entry> entries = getDao().getByDns(dns);
		return entries2entities(entries);
	}
	@Override
	public void addMemberById(String groupId, String memberId) {
		// Both ids are resolved to DNs first, so the group stores the member's DN.
		getDao().addMember(loadEntryById(groupId).getDN(), loadEntryById(memberId).getDN());
	}
	@Override
	public void addMemberByDns(String id, List<String> memberDns) {
		getDao().addMembers(loadEntryById(id).getDN(), memberDns);
	}
	@Override
	public List<String> listMemberIds(String id) {
		Entry entry = loadEntryById(id);
		return getDao().queryMembers(entry);
	}
	@Override
	public void deleteMemberById(String groupId, String memberId) {
		getDao().deleteMember(loadEntryById(groupId).getDN(), loadEntryById(memberId).getDN());
	}
	@Override
	public List<String> ids2dns(List<String> memberIds) {
		List<String> dns = new ArrayList<String>();
		for(String id : memberIds){
			// Does one lookup per id, so the result keeps the input order and size.
			dns.add(loadEntryById(id).getDN());
		}
		return dns;
	}
	@Override
	public void deleteMemberByDns(String id, List<String> memberDns) {
		getDao().deleteMembers(loadEntryById(id).getDN(), memberDns);
	}
	
}
