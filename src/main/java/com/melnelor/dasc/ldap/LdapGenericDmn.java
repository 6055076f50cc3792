package com.melnelor.dasc.ldap;

import com.unboundid.ldap.sdk.Entry;

import java.util.List;

/**
 * 一对一关系公共接口类，不继承其他接口类，不对多个访问者
 * @param <E> 实体类
 * @param <I> 接口类
 *
 */
public interface LdapGenericDmn <E, I> {
	/**
	 * Used in error messages, for example when loading by a null attribute value.
	 */
	public String getEntityName();
	
	public String[] getObjectClasses() ;
	/**
	 * LdapGenericDmnImpl returns the first element of getObjectClasses, so that array needs at
	 * least one entry.
	 */
	public String getObjectClass() ;
	public String getAttrId() ;
	public String getAttrName() ;
	/**
	 * Builds attrId=id,pdn. A null or empty id yields pdn unchanged.
	 */
	public String id2Dn(String pdn, String id);
	public String name2Dn(String pdn, String name) ;
	
	Entry createEntry(I i);
	E createEntity(Entry entry);
	
	/**
	 * 增加
	 * @param ent
	 * @return
	 */
	public I add(I ent);
	/**
	 * 更新
	 * @param id
	 * @param ent
	 * @return
	 */
	public I modify(String id, I ent);
	/**
	 * 移动
	 * @param source
	 * @param target
	 */
	public void move(String source, String target);
	
	/**
	 * 按id加载
	 * @param id
	 * @return
	 */
	public I loadById(String id);
	/**
	 * 按id查询
	 * @param id
	 * @return
	 */
	public I getById(String id);
	/**
	 * 按名称查询
	 * @param name
	 * @return
	 */
	public I getByName(String name);
	/**
	 * 按上级id和名称查询
	 * @param orgId
	 * @param name
	 * @return
	 */
	public I getByName(String orgId, String name);
	/**
	 * 删除
	 * @param id
	 */
	public void deleteById(String id);
	
	/**
	 * In LdapGenericDmnImpl this just calls deleteById.
	 */
	public void removeById(String id);
	/**
	 * 查询id的下级（mode=0：所有子节点，mode=1：下一层级）
	 * @param id
	 * @param mode
	 * @return
	 */
	public List list(String id, int mode);
	/**
	 * 查询所有节点
	 * @return
	 */
	public List list();
	
	public List list(List<String> dns);
	
	public void addMemberById(String groupId, String memberId);
	public void addMemberByDns(String groupId, List<String> memberDns);
	
	public List<String> listMemberIds(String id);
	public void deleteMemberById(String groupId, String memberId);
	
	/**
	 * LdapGenericDmnImpl does one directory lookup per id.
	 */
	public List<String> ids2dns(List<String> memberIds);
	public void deleteMemberByDns(String id, List<String> memberDns);
	
}
