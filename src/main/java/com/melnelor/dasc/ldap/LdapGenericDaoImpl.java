/*
 * Wraps UnboundID LDAP SDK calls in a Spring service that creates, reads, changes, moves and
 * deletes directory entries and group memberships. Most operations come in pairs: one overload
 * does the work on an LDAPConnection the caller supplies, and a shorter one opens a connection
 * from LdapConfig through getConnection(), delegates to it, and closes it in try-with-resources.
 * createEntry turns a FieldMap of values into an Entry, building the DN from the RDN attribute and
 * the map's parent chain, and add sends that Entry. modify duplicates the stored entry, rewrites
 * the listed attributes, diffs old against new, and applies those changes before any rename. LDAP
 * failures are caught and rethrown as BusinessException.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LdapGenericDaoImpl implements LdapGenericDao {
    private static Logger log = LoggerFactory.getLogger(LdapGenericDaoImpl.class);

    /**
     * Member attribute used by the member overloads and by queryMembers(Entry) when the caller
     * names none.
     */
    public static String DEFAULT_MEMBER_ATTR_NAME = "member";
    /**
     * Value removed from every member list that queryMembers(Entry, String) returns.
     */
    public static String DEFAULT_MEMBER = "";

    /**
     * 创建ldap连接
     *
     * @param url
     * @param ldapPort
     * @param bindDn
     * @param password
     * @return
     */
    @Override
    public LDAPConnection getConnection(String url, int ldapPort, String bindDn, String password) {
        // The password is left out of this log line; only the host, port and bind DN are written.
        log.info(">>>getLdapConnection(url={}, port={}, bindDn={}) enter", url, ldapPort, bindDn);
        LDAPConnection connection = null;
        try {
            // This constructor both connects and binds, so a failure at either step lands in the
            // catch below. The caller owns the returned connection and must close it, for example
            // with closeConnection or try-with-resources.
            connection = new LDAPConnection(url, ldapPort, bindDn, password);
        } catch(LDAPException e) {
            throw new BusinessException("连接ldap失败");
        }
        log.info("<<<getLdapConnection() return");
        return connection;
    }

    /**
     * 创建ldap连接
     *
     * @return
     */
    public LDAPConnection getConnection() {
        LDAPConnection connection;
        try {
            // Settings are read from LdapConfig on every call, and there is no pooling: each call
            // opens a new socket and binds again.
            connection = new LDAPConnection(LdapConfig.getUrl(),
                    LdapConfig.getPort(),
                    LdapConfig.getBindDn(),
                    LdapConfig.getBindPassword());
        } catch(LDAPException e) {
            throw new BusinessException("获取ldap连接失败：{0}", e.getMessage());
        }
        return connection;
    }

    /**
     * 关闭连接
     *
     * @param connection
     */
    public void closeConnection(LDAPConnection connection) {
        // A null or already closed connection is skipped, so calling this twice does nothing the
        // second time.
        if(connection != null && connection.isConnected()) {
            connection.close();
        }
    }

    /**
     * 在ldap中添加条目
     *
     * @param connection
     * @param entry
     * @return
     */
    @Override
    public Entry add(LDAPConnection connection, Entry entry) {
        try {
            // The Entry is sent as it is, and the same object is returned. If the server rejects
            // it, for example because the DN already exists, the DN and the server message go into
            // the BusinessException.
            connection.add(entry);
            return entry;
        } catch(LDAPException e) {
            throw new BusinessException("在ldap中添加条目[{0}]时出错：{1}", entry.getDN(), e.getMessage());
        }
    }

    /**
     * 在ldap中添加条目
     *
     * @param entry
     * @return
     */
    @Override
    public Entry add(Entry entry) {
        // try-with-resources closes the connection whether the add succeeds or fails. Catching
        // Exception also wraps a failure to connect, not only a failed add.
        try(LDAPConnection ldapConnection = getConnection()) {
            add(ldapConnection, entry);
            return entry;
        } catch(Exception e) {
            throw new BusinessException("在ldap中添加条目[{0}]时出错：{1}", entry.getDN(), e.getMessage());
        }
    }

    /**
     * 指定ldap类型的所有父ldap类型名称
     *
     * @param objectClass 当前ldap类型
     * @return 从当前到父最终类的ldap类型名称列表
     */
    public List<String> getSuperiorObjectClassNames(String objectClass) {
        // No catch is needed here: the inner overload converts LDAPException, and
        // LDAPConnection.close() declares no checked exception.
        try(LDAPConnection ldapConnection = getConnection()) {
            return getSuperiorObjectClassNames(ldapConnection, objectClass);
        }
    }

    /**
     * 指定ldap类型的所有父ldap类型名称
     *
     * @param ldapConnection ldap连接
     * @param objectClass    当前ldap类型
     * @return 从当前到父最终类的ldap类型名称列表
     */
    public List<String> getSuperiorObjectClassNames(LDAPConnection ldapConnection, String objectClass) {
        try {
            // The schema is read from the server on every call. It is not cached.
            Schema schema = ldapConnection.getSchema();
            ObjectClassDefinition oc = schema.getObjectClass(objectClass);
            if(oc == null) {
                throw new BusinessException("objectClass[{0}]不存在", objectClass);
            }
            List<String> ocs = new ArrayList<>();
            // The class name is kept as the caller spelled it, not in the schema's canonical form,
            // and it always comes first in the list.
            ocs.add(objectClass);
            // Passing true makes the lookup recursive, so the whole chain is added. For
            // inetOrgPerson that means organizationalPerson, person and top, each by its first
            // name or its OID.
            for(ObjectClassDefinition soc : oc.getSuperiorClasses(schema, true)) {
                ocs.add(soc.getNameOrOID());
            }
            return ocs;
        } catch(LDAPException e) {
            throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
        }
    }

    @Override
    public String[] getObjectAttributes(LDAPConnection connection, String objectClass) {
        try {
            Schema schema = connection.getSchema();
            ObjectClassDefinition oc = schema.getObjectClass(objectClass);
            List<AttributeTypeDefinition> attrs = new ArrayList<>();
            // Passing true includes attributes inherited from superior classes. Required
            // attributes come before optional ones in the result.
            attrs.addAll(oc.getRequiredAttributes(schema, true));
            attrs.addAll(oc.getOptionalAttributes(schema, true));
            // A class with no attributes yields null, not an empty array, so callers have to
            // handle null.
            String[] resultArray = attrs.size()==0 ? null : new String[attrs.size()];
            for (int i = 0; i < attrs.size(); i++) {
                resultArray[i] = attrs.get(i).getNameOrOID();
            }
            return resultArray;
        } catch(LDAPException e) {
            throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
        }
    }

    /**
     * 检查objectClass所有必需字段是否在指定的字段（attrNames）中存在
     *
     * @param objectClass 指定的ldap类型
     * @param attrNames   字段名称
     * @return 必填的字段名
     */
    @Override
    public String[] checkRequiredAttrs(String objectClass, String[] attrNames) {
        try (LDAPConnection con = getConnection()) {
            return checkRequiredAttrs(con, objectClass, attrNames);
        }
    }

    /**
     * 检查objectClass所有必需字段是否在指定的字段（attrNames）中存在
     *
     * @param connection  ldap连接
     * @param objectClass 指定的ldap类型
     * @param attrNames   字段名称
     * @return 必填的字段名
     */
    @Override
    public String[] checkRequiredAttrs(LDAPConnection connection, String objectClass, String[] attrNames) {
        try {
            Schema schema = connection.getSchema();
            ObjectClassDefinition oc = schema.getObjectClass(objectClass);
            if(oc == null) {
                throw new BusinessException("objectClass[{0}]不存在", objectClass);
            }
            // sb collects the required names that attrNames lacks, while notNullAttrNames collects
            // every required name, whether supplied or not.
            StringBuffer sb = new StringBuffer();
            // 返回目标bean中必填的字段名列表
            List<String> notNullAttrNames = new ArrayList<>();
            int i;
            // The required set includes attributes inherited from superior classes.
            for(AttributeTypeDefinition soc : oc.getRequiredAttributes(schema, true)) {
                String primaryName = soc.getNameOrOID();
                if (primaryName.equalsIgnoreCase("objectClass")){
                    //objectClass一定是必填的，但是不需要
                    continue;
                }
                // Names are stored in lower case whatever case the schema uses.
                notNullAttrNames.add(primaryName.toLowerCase());
                // This is a linear scan over attrNames. Breaking on a match leaves i below
                // attrNames.length.
                for(i = 0; i < attrNames.length; i++) {
                    if(soc.hasNameOrOID(attrNames[i])) {
                        break;
                    }
                }
                // i equal to attrNames.length means no entry matched by name or OID, so the name
                // is recorded as missing.
                if(i >= attrNames.length) {
                    sb.append(soc.getNameOrOID().toLowerCase()).append(", ");
                }
            }
            if(sb.length() > 0) {
                // This drops the trailing separator. With cn and sn missing, the text goes from
                // "cn, sn, " to "cn, sn", and the whole list is reported in one exception.
                sb.delete(sb.length() - 2, sb.length());
                throw new BusinessException("缺少必需属性：{0}", sb);
            }
            // Reached only when nothing is missing. For person, the result holds cn and sn in
            // lower case, and objectClass is left out.
            return notNullAttrNames.toArray(new String[]{});
        } catch(LDAPException e) {
            throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
        }
    }

    /**
     * 指定ldap类型objectClass以及其他所有父类的名称作为值的ldap条目多值属性objectClass
     *
     * @param objectClasses  指定的ldap类型
     * @return 从当前类型到所有父类型的名称作为objectClass多值属性的值
     */
    public List<Attribute> genObjectClassAttributes(String objectClasses) {
        try(LDAPConnection ldapConnection = getConnection()) {
            return genObjectClassAttributes(ldapConnection, objectClasses);
        }
    }

    /**
     * 指定ldap类型objectClass以及其他所有父类的名称作为值的ldap条目多值属性objectClass
     *
     * @param ldapConnection ldap连接
     * @param objectClasses  指定的ldap类型
     * @return 从当前类型到所有父类型的名称作为objectClass多值属性的值
     */
    @Override
    public List<Attribute> genObjectClassAttributes(LDAPConnection ldapConnection, String objectClasses) {
        List<Attribute> attributes = new ArrayList<>();
        // Each class name becomes its own single-valued Attribute named objectClass, in the order
        // getSuperiorObjectClassNames returns them.
        for(String oc : getSuperiorObjectClassNames(ldapConnection, objectClasses)) {
            attributes.add(new Attribute("objectClass", oc));
        }
        return attributes;
    }

    /**
     * 新增目录树
     *
     * @param parentDn              父目录dn
     * @param objectClassAttributes 以objectClass作为属性名称的多值属性
     * @param rdnAttrName           dn中的变量，例i：如ou
     * @param requiredAttrNames     以rdnAttrName作为属性名称的多值属性必需字段名
     * @param attrNames             以rdnAttrName作为属性名称的多值属性
     * @param transferAttrs         目标条目在oracle中对应的键值对
     * @return
     */
    public Entry add(String parentDn, List<Attribute> objectClassAttributes,
                     String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap transferAttrs) {
        try(LDAPConnection connection = getConnection()) {
            return add(connection, parentDn, objectClassAttributes, rdnAttrName, requiredAttrNames, attrNames, transferAttrs);
        }
    }

    /**
     * 新增目录树
     *
     * @param connection            ldap连接
     * @param parentDn              父目录dn
     * @param objectClassAttributes 以objectClass作为属性名称的多值属性
     * @param rdnAttrName           dn中的变量，例i：如ou
     * @param requiredAttrNames     以rdnAttrName作为属性名称的多值属性必需字段名
     * @param attrNames             以rdnAttrName作为属性名称的多值属性
     * @param transferAttrs         目标条目在oracle中对应的键值对
     * @return
     */
    @Override
    public Entry add(LDAPConnection connection, String parentDn, List<Attribute> objectClassAttributes,
                     String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap transferAttrs) {
        // The Entry is built locally without touching the server; the connection is used only by
        // the add.
        Entry entry = createEntry(parentDn, objectClassAttributes, rdnAttrName, requiredAttrNames, attrNames, transferAttrs);
        return add(connection, entry);
    }
    
    /**
     * 在ldap中添加条目
     *
     * @param parentDn          新条目父dn
     * @param objectClass       指定的ldap类型
     * @param rdnAttrName       dn中的变量，例i：如ou
     * @param requiredAttrNames 以rdnAttrName作为属性名称的多值属性必需字段名
     * @param attrNames         以rdnAttrName作为属性名称的多值属性
     * @param fieldDatas        目标条目在oracle中对应的键值对
     * @return
     */
    @Override
    public Entry add(String parentDn, String objectClass,
                     String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap fieldDatas) {
        // This path opens one connection for the schema lookup and then a second one for the add.
        List<Attribute> attributes = genObjectClassAttributes(objectClass);
        return add(parentDn, attributes, rdnAttrName, requiredAttrNames, attrNames, fieldDatas);
    }

    /**
     * 从属性值名称中获取属性名称，丢弃冒号（:）及之后的内容
     *
     * @param name
     * @return
     */
    private String getRealAttrName(String name) {
        if(name == null) {
            return null;
        }
        // The prefix before the first colon is taken. "mail:work" gives "mail". A name without a
        // colon, or one that starts with a colon (index 0), is returned unchanged.
        int index = name.indexOf(":");
        return (index > 0) ? name.substring(0, index) : name;
    }

    /**
     * 当前名称是否为必需的属性
     *
     * @param requiredAttrNames
     * @param attrName
     * @return
     */
    private boolean isRequiredAttribute(String[] requiredAttrNames, String attrName) {
        if(requiredAttrNames == null || requiredAttrNames.length == 0 || attrName == null) {
            return false;
        }
        // The match is exact and case-sensitive.
        return Arrays.stream(requiredAttrNames)
                .filter(name -> attrName.equals(name))
                .count() > 0;
    }

    /**
     * 创建属性
     *
     * @param name  属性名
     * @param value 属性值
     * @return
     */
    public Attribute createAttribute(String[] requiredAttrNames, String name, String value) {
        // A null name or null value produces no attribute; callers skip null results.
        if(name == null || value == null) {
            return null;
        }
        String realName = getRealAttrName(name);
        // An empty value is kept only for required names, so an optional attribute with an empty
        // value is left out. The check uses the name as given, suffix included.
        if(value.length() == 0) {
            if(isRequiredAttribute(requiredAttrNames, name)) {
                return new Attribute(realName, value);
            } else {
                return null;
            }
        }
        return new Attribute(realName, value);
    }

    /**
     * 删除属性值列表中的指定项
     *
     * @param entry
     * @param name
     */
    public void removeAttribute(Entry entry, String name) {
        // Because the suffix is stripped, "mail:work" removes the whole mail attribute with all
        // its values.
        String realName = getRealAttrName(name);
        if(realName != null) {
            entry.removeAttribute(realName);
        }
    }

    /**
     * 创建多值属性，attrNames中的属性对应Attribute的name，transferAttrs中对应的值是Attributed的value
     *
     * @param parentDn
     * @param objectClassAttributes 以objectClass作为属性名称的多值属性
     * @param rdnAttrName           dn中的变量，例i：如ou
     * @param requiredAttrNames     以rdnAttrName作为属性名称的多值属性必需字段名
     * @param attrNames             以rdnAttrName作为属性名称的多值属性
     * @param transferAttrs         目标条目在oracle中对应的键值对
     * @return
     */
    @Override
    public Entry createEntry(String parentDn,
                             List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames,
                             String[] attrNames, FieldMap transferAttrs) {
        // The parent DN, the RDN attribute name and a non-empty FieldMap are all required before
        // any attribute is built.
        if(StringUtil.isBlank(parentDn)) {
            throw new BusinessException("parentDn不能为空");
        }
        if(StringUtil.isBlank(rdnAttrName)) {
            throw new BusinessException("rdnAttrName不能为空");
        }
        if(transferAttrs == null || transferAttrs.size() == 0) {
            throw new BusinessException("transferAttrs不能为空");
        }
        // rdn属性是必需的，必需在transferAttrs中存在
        String rdnAttrValue = (String) transferAttrs.get(rdnAttrName);//建立dn所使用的键及对应的值
        // The RDN value must be present in the map, because without it no DN can be formed.
        if(rdnAttrValue == null) {
            throw new BusinessException("在参数recordData[{0}]中缺少属性[{1}]", transferAttrs, rdnAttrName);
        }
        // Copying the list keeps the caller's objectClass list unchanged, so the same list can be
        // passed to many calls.
        List<Attribute> attributes = new ArrayList<>(objectClassAttributes);
        String attrName, value;
        if(attrNames != null) {
            for(int i = 0; i < attrNames.length; i++) {
                attrName = attrNames[i];
                // Values are looked up by the full name, suffix included, and cast to String.
                value = (String) transferAttrs.get(attrName);
                if(value != null) {
                    if(attrName.equals(rdnAttrName)) {
                        rdnAttrValue = value;
                    }
                }
                // createAttribute decides whether null or empty values are dropped, and it strips
                // any ":" suffix from the attribute name.
                Attribute attribute = createAttribute(requiredAttrNames, attrName, value);
                if(attribute != null) {
                    attributes.add(attribute);
                }
            }
        }
        // The parent DN is built from the FieldMap's parent chain in front of the given container
        // DN.
        String realParentDn = genRealParentDn(rdnAttrName, transferAttrs.getParent(), parentDn);
        // LdapHelper.createDn combines the RDN attribute, its value and the computed parent DN
        // into the entry's DN.
        String dn = LdapHelper.createDn(rdnAttrName, rdnAttrValue, realParentDn);
        Entry entry = new Entry(dn, attributes);
        return entry;
    }

    @Override
    public Entry modifyEntry(Entry entry, String[] requiredAttrNames, String[] attrNames, FieldMap transferAttrs) {
        // New attributes are collected first and added only after every removal. If two names
        // resolve to the same attribute, such as mail:home and mail:work, both values survive;
        // adding inside the loop would let the second removal wipe out the first value.
        List<Attribute> attributes = new ArrayList<>();
        String attrName;
        if(attrNames != null) {
            for(int i = 0; i < attrNames.length; i++) {
                attrName = attrNames[i];
                // 先删除已存在的
                removeAttribute(entry, attrName);
                // If attrNames is non-null, transferAttrs is dereferenced for each name.
                Attribute attribute = createAttribute(requiredAttrNames, attrName, (String) transferAttrs.get(attrName));
                if(attribute != null) {
                    attributes.add(attribute);
                }
            }
            // 再添加到条目中
            for(Attribute attribute : attributes) {
                // Entry.addAttribute merges values into an existing attribute of the same name
                // instead of replacing it.
                entry.addAttribute(attribute);
            }
        }
        return entry;
    }

    /**
     * 修改条目
     *
     * @param connection
     * @param oldEntry
     * @param requiredAttrNames
     * @param attrNames
     * @param recordData
     * @return
     */
    @Override
    public Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, String[] attrNames,
                        FieldMap recordData) {
        // 复制旧的条目，并更新属性值
        Entry newEntry = modifyEntry(oldEntry.duplicate(), requiredAttrNames, attrNames, recordData);
        // oldEntry is duplicated so it stays unchanged as the baseline for the diff; editing it in
        // place would make the diff empty.
        return modify(connection, oldEntry, requiredAttrNames, newEntry);
    }

    /**
     * 修改条目
     *
     * @param connection
     * @param oldEntry
     * @param newEntry
     * @return
     */
    @Override
    public Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, Entry newEntry) {
        String oldDn = oldEntry.getDN();
        try {
            // ignoreRDN=true leaves the RDN attribute out of the diff, because a rename handles
            // it. reversible=false allows replace modifications. The empty array means every
            // attribute is compared.
            List<Modification> modifies = Entry.diff(oldEntry, newEntry, true, false, new String[0]);
            // An empty diff sends no modify request at all.
            if(!modifies.isEmpty()) {
                connection.modify(oldDn, modifies);
            }
            // Attributes are changed while the old DN still exists, and only then is the entry
            // renamed. deleteOldRDN=true removes the old RDN value from the entry.
            if(!oldDn.equals(newEntry.getDN())) {
                connection.modifyDN(oldDn, newEntry.getRDN().toString(), true, newEntry.getParentDNString());
            }
            return newEntry;
        } catch(LDAPException e) {
            throw new BusinessException("在ldap中修改条目[{0}]时出错：{1}", oldDn, e.getMessage());
        }
    }

    /**
     * 修改条目
     *
     * @param oldEntry
     * @param requiredAttrNames
     * @param attrNames
     * @param recordData
     * @return
     */
    @Override
    public Entry modify(Entry oldEntry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
        try (LDAPConnection connection = getConnection()) {
            // 复制旧的条目，并更新属性值
            Entry newEntry = modifyEntry(oldEntry.duplicate(), requiredAttrNames, attrNames, recordData);
            // As in the connection overload, the entry is duplicated so that oldEntry stays the
            // diff baseline.
            return modify(connection, oldEntry, requiredAttrNames, newEntry);
        }
    }

    @Override
    public Entry modify(Entry oldEntry, Entry newEntry) {
        // Passing null for requiredAttrNames means the entry is diffed as given.
        return modify(oldEntry, null, newEntry);
    }

    @Override
    public Entry modify(Entry oldEntry, String[] requiredAttrNames, Entry newEntry) {
        try (LDAPConnection connection = getConnection()) {
            return modify(connection, oldEntry, requiredAttrNames, newEntry);
        }
    }

    @Override
    public Entry modify(String dn, String[] requiredAttrNames, Entry newEntry) {
        // loadByDn throws if the DN is missing. It opens one connection, and the modify opens a
        // second.
        Entry oldEntry = loadByDn(dn);
        return modify(oldEntry, requiredAttrNames, newEntry);
    }

    private String genRealParentDn(String rdnAttrName, FieldMap fieldData, String containerDn) {
        // countTime caps the walk: the loop runs at most 16 times, so ancestors beyond the
        // sixteenth are left out of the DN.
        int countTime = 0;
        StringBuffer parentRdn = new StringBuffer();
        FieldMap parent = fieldData;
        while(parent!=null && countTime <= 15) {
            countTime++;
            String rdnValue = (String) parent.get(rdnAttrName);
            // The map passed in is the entry's immediate parent, so the nearest ancestor comes
            // first. With parent P, grandparent G and container dc=corp, the result is P's
            // segment, a comma, G's segment, a comma, then dc=corp. A null parent gives just the
            // container DN.
            parentRdn.append(LdapHelper.createAttr(rdnAttrName, rdnValue)).append(",");
            parent = parent.getParent();
        }
        return parentRdn.append(containerDn).toString();
    }

    /**
     * 加载指定属性值的条目
     *
     * @param ldapConnection
     * @param baseDn
     * @param objectClass
     * @param attrName
     * @param attrValue
     * @return
     */
    public Entry getByAttr(LDAPConnection ldapConnection, String baseDn, String objectClass, String attrName, String attrValue) {
        try {
            // The filters are built as objects, not parsed from a string, so characters in
            // attrValue are matched literally.
            Filter filter = Filter.createANDFilter(Filter.createEqualityFilter("objectClass", objectClass), Filter.createEqualityFilter(attrName, attrValue));
            // searchForEntry returns the single match, or null if there is none. If more than one
            // entry matches, it throws LDAPSearchException, which is wrapped below. The empty
            // array asks for all user attributes.
            SearchResultEntry entry = ldapConnection.searchForEntry(baseDn, SearchScope.SUB, filter, new String[0]);
            if(entry != null) {
                return entry;
            }
            // Unlike loadByAttr, a missing entry yields null here rather than an exception.
            return null;
        } catch(LDAPException e) {
            throw new BusinessException("从ldap中载入条目出错：{0}", e.getMessage());
        }
    }

    /**
     * 加载指定属性值的条目
     *
     * @param baseDn
     * @param objectClass
     * @param attrName
     * @param attrValue
     * @return
     */
    @Override
    public Entry getByAttr(String baseDn, String objectClass, String attrName, String attrValue) {
        try (LDAPConnection ldapConnection = getConnection()) {
            return getByAttr(ldapConnection, baseDn, objectClass, attrName, attrValue);
        }
    }

    /**
     * 加载指定属性值的条目
     *
     * @param ldapConnection
     * @param baseDn
     * @param objectClass
     * @param attrName
     * @param attrValue
     * @return
     */
    public Entry loadByAttr(LDAPConnection ldapConnection, String baseDn, String objectClass, String attrName, String attrValue) {
        try {
            Filter filter = Filter.createANDFilter(Filter.createEqualityFilter("objectClass", objectClass), Filter.createEqualityFilter(attrName, attrValue));
            SearchResultEntry entry = ldapConnection.searchForEntry(baseDn, SearchScope.SUB, filter, new String[0]);
            if(entry != null) {
                return entry;
            } else {
                // This BusinessException is not an LDAPException, so it passes the catch below
                // unchanged.
                throw new BusinessException("从ldap中载入条目出错：{0}=[{1}]的条目不存在", attrName, attrValue);
            }
        } catch(LDAPException e) {
            throw new BusinessException("从ldap中载入条目出错：{0}", e.getMessage());
        }
    }

    /**
     * 加载指定属性值的条目
     *
     * @param baseDn
     * @param objectClass
     * @param attrName
     * @param attrValue
     * @return
     */
    @Override
    public Entry loadByAttr(String baseDn, String objectClass, String attrName, String attrValue) {
        try (LDAPConnection ldapConnection = getConnection()) {
            return loadByAttr(ldapConnection, baseDn, objectClass, attrName, attrValue);
        }
    }

    /**
     * 加载指定dn的条目
     *
     * @param connection
     * @param dn
     * @return
     */
    @Override
    public Entry getByDn(LDAPConnection connection, String dn) {
        try {
            // getEntry reads just this DN and returns null when the entry does not exist.
            SearchResultEntry entry = connection.getEntry(dn);
            if(entry != null) {
                return entry;
            } else {
                return null;
            }
        } catch(LDAPException e) {
            throw new BusinessException("从ldap中获取条目[{0}]出错：{1}", dn, e.getMessage());
        }
    }

    /**
     * 加载指定dn的条目
     *
     * @param dn
     * @return
     */
    @Override
    public Entry getByDn(String dn) {
        try (LDAPConnection connection = getConnection()) {
            return getByDn(connection, dn);
        }
    }
    /**
     * 加载指定dn的条目
     *
     * @param dns
     * @return
     */
    @Override
    public List<Entry> getByDns(List<String> dns) {
        // Each DN goes through getByDn(String), so a new connection is opened per DN. Missing
        // entries add null, which keeps the positions aligned with the input list.
        List<Entry> entries = new ArrayList<>();
        if (dns != null) {
            for (String dn : dns) {
                entries.add(getByDn(dn));
            }
        }
        return entries;
    }
    /**
     * 加载指定dn的条目
     *
     * @param connection
     * @param dn
     * @return
     */
    public Entry loadByDn(LDAPConnection connection, String dn) {
        try {
            SearchResultEntry entry = connection.getEntry(dn);
            if(entry != null) {
                return entry;
            } else {
                // Thrown inside the try but not caught by it, so callers get this message and not
                // a wrapped one.
                throw new BusinessException("从ldap中载入条目[{0}]出错：条目不存在", dn);
            }
        } catch(LDAPException e) {
            throw new BusinessException("从ldap中载入条目[{0}]出错：{1}", dn, e.getMessage());
        }
    }

    /**
     * 加载指定dn的条目
     *
     * @param dn
     * @return
     */
    @Override
    public Entry loadByDn(String dn) {
        try (LDAPConnection connection = getConnection()) {
            return loadByDn(connection, dn);
        }
    }

    /**
     * 在ldap中删除条目
     *
     * @param connection
     * @param dn
     */
    @Override
    public void deleteByDn(LDAPConnection connection, String dn) {
        try {
            // LDAP deletes only leaf entries, so a DN that still has children fails here.
            connection.delete(dn);
        } catch(LDAPException e) {
            throw new BusinessException("在ldap中删除条目[{0}]时出错：{1}", dn, e.getMessage());
        }
    }

    /**
     * 在ldap中删除条目
     *
     * @param dn
     */
    @Override
    public void deleteByDn(String dn) {
        try (LDAPConnection connection = getConnection()) {
            deleteByDn(connection, dn);
        }
    }

    /**
     * 在ldap中删除条目
     *
     * @param parentDn
     * @param objectClass
     */
    @Override
    public void deleteByClass(String parentDn, String objectClass) {
        try(LDAPConnection connection = getConnection()) {
            // The results are copied into a new ArrayList so they can be sorted. SUB scope
            // includes parentDn itself when it has this objectClass.
            List<SearchResultEntry> entries = new ArrayList<>(query(connection, parentDn, SearchScope.SUB, objectClass));
            // 子条目的dn长于父条目，先删除子条目
            entries.sort((a, b) -> b.getDN().length() - a.getDN().length());
            for(SearchResultEntry entry : entries) {
                deleteByDn(connection, entry.getDN());
            }
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     *
     * @param connection
     * @param parentDn
     * @param scope
     * @param objectClass
     * @return
     */
    public List<SearchResultEntry> query(LDAPConnection connection, String parentDn, SearchScope scope, String objectClass) {
        try {
            Filter filter = Filter.createEqualityFilter("objectClass", objectClass);
            // The empty attribute list returns all user attributes, and the whole result is held
            // in memory.
            return connection.search(parentDn, scope, filter, new String[]{}).getSearchEntries();
        } catch(LDAPSearchException e) {
            throw new BusinessException("从ldap中查询[{0}]下的[{1}]类型的条目时出错：{2}", parentDn, objectClass, e.getMessage());
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     *
     * @param parentDn
     * @param scope
     * @param objectClasses
     * @return
     */
    @Override
    public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClasses) {
        try(LDAPConnection connection = getConnection()){
            // This applies the same filter as the connection overload, on a connection of its own.
            Filter filter = Filter.createEqualityFilter("objectClass", objectClasses);
            return connection.search(parentDn, scope, filter, new String[]{}).getSearchEntries();
        } catch (LDAPSearchException e){
            throw new BusinessException("从ldap中查询条目[{0}]时出错：{1}", parentDn, e.getMessage());
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     * @param ldapConnection
     * @param parentDn
     * @param scope
     * @param objectClass
     * @param attrNames
     * @return
     */
    @Override
    public List<SearchResultEntry> query(LDAPConnection ldapConnection, String parentDn, SearchScope scope, String objectClass, String... attrNames) {
        try {
            Filter filter = Filter.createEqualityFilter("objectClass", objectClass);
            // attrNames limits which attributes come back; passing none returns all user
            // attributes.
            return ldapConnection.search(parentDn, scope, filter, attrNames).getSearchEntries();
        } catch(LDAPSearchException e) {
            throw new BusinessException("从ldap中查询条目[{0}]下的objectClass[{1}]时出错：{2}", parentDn, objectClass, e.getMessage());
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     * @param parentDn
     * @param scope
     * @param objectClass
     * @param attrNames
     * @return
     */
    @Override
    public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass, String... attrNames) {
        try(LDAPConnection ldapConnection = getConnection()) {
            return query(ldapConnection, parentDn, scope, objectClass, attrNames);
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     * @param parentDn
     * @param scope
     * @param objectClasses
     * @param attrNames
     * @return
     */
    @Override
    public List<FieldMap> queryToMaps(String parentDn, SearchScope scope, String objectClasses, String... attrNames) {
        List<SearchResultEntry> entries = query(parentDn, scope, objectClasses, attrNames);
        List<FieldMap> list = new ArrayList<>();
        for(Entry entry : entries) {
            FieldMap map = new FieldMap();
            Collection<Attribute> attributes = entry.getAttributes();
            for(Attribute attribute : attributes) {
                // getValue() gives only the first value, so multi-valued attributes such as member
                // keep just one entry in the map.
                map.put(attribute.getName(), attribute.getValue());
            }
            list.add(map);
        }
        return list;
    }

    /**
     * 查询指定ldap类型的所有条目
     *
     * @param parentDn
     * @param scope
     * @param objectClass
     * @param dns
     * @return
     */
    public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass, List<String> dns) {
        // With neither a class nor any DNs there is nothing to filter on, so an empty list is
        // returned without connecting.
        if(objectClass == null && (dns == null || dns.isEmpty())) {
            return new ArrayList<>();
        }
        try (LDAPConnection connection = getConnection()){
            Filter filter = null;
            if(dns != null) {
                for(String dn: dns){
                    if(filter == null){
                        filter = Filter.createEqualityFilter("entryDN", dn);
                    } else {
                        // The ORs are nested pairwise: three DNs give OR(OR(a, b), c).
                        filter = Filter.createORFilter(filter, Filter.createEqualityFilter("entryDN", dn));
                    }
                }
            }
            if(objectClass != null) {
                if(filter == null) {
                    filter = Filter.createEqualityFilter("objectClass", objectClass);
                } else {
                    // When both are given, the DN alternatives are ANDed with the objectClass
                    // match. An empty DN list with a class reduces to the class filter alone.
                    filter = Filter.createANDFilter(filter, Filter.createEqualityFilter("objectClass", objectClass));
                }
            }
            return connection.search(parentDn, scope, filter, new String[]{}).getSearchEntries();
        } catch (LDAPSearchException e){
            throw new BusinessException("从ldap中查询条目[{0}]时出错：{1}", dns, e.getMessage());
        }
    }

    /**
     * 查询指定ldap类型的所有条目
     *
     * @param objectClass
     * @param dns
     * @return
     */
    @Override
    public List<SearchResultEntry> query(String objectClass, List<String> dns) {
        // The empty base DN searches the subtree from the server's root.
        return query("", SearchScope.SUB, objectClass, dns);
    }

    /**
     * 查询指定ldap类型的所有条目
     *
     * @param objectClass
     * @return
     */
    @Override
    public List<SearchResultEntry> query(String objectClass) {
        // This is a subtree search from the empty base DN for every entry of the class.
        return query("", SearchScope.SUB, objectClass);
    }

    /**
     * 在ldap中组中添加成员
     * @param connection
     * @param dn
     * @param memberDn
     * @param memberAttrName
     */
    @Override
    public void addMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName) {
        try {
            // The server rejects the ADD if the value is already present, and that rejection
            // surfaces as a BusinessException.
            Modification modification = new Modification(ModificationType.ADD, memberAttrName, memberDn);
            connection.modify(dn, modification);
        } catch(LDAPException e) {
            throw new BusinessException("向ldap条目[{0}]添加[{1}]的成员[{2}]时出错：[{3}]", dn, memberAttrName, memberDn, e.getMessage());
        }
    }

    /**
     * 在ldap中组中添加成员
     *
     * @param dn
     * @param memberDn
     * @param memberAttrName
     */
    @Override
    public void addMember(String dn, String memberDn, String memberAttrName) {
        try (LDAPConnection connection = getConnection()){
            addMember(connection, dn, memberDn, memberAttrName);
        } catch (Exception e){
            throw e;
        }
    }

    /**
     * 在ldap中组中添加member属性的成员
     * @param dn
     * @param memberDn
     */
    @Override
    public void addMember(String dn, String memberDn) {
        addMember(dn, memberDn, DEFAULT_MEMBER_ATTR_NAME);
    }

    /**
     * 在ldap中组中添加member属性的成员
     * @param dn
     * @param memberDns
     */
    @Override
    public void addMembers(String dn, List<String> memberDns) {
        addMembers(dn, memberDns, DEFAULT_MEMBER_ATTR_NAME);
    }

    /**
     * 在ldap中组中添加成员
     *
     * @param dn ldap条目dn
     * @param memberDns ldap条目成员dn列表
     * @param memberAttrName 表示成员的属性名
     */
    @Override
    public void addMembers(String dn, List<String> memberDns, String memberAttrName) {
        try(LDAPConnection connection = getConnection()) {
            List<Modification> modifications = new ArrayList<Modification>();
            // All values go in one modify request, which LDAP applies atomically to the entry, so
            // one value that is already present fails the whole batch.
            for (String memberDn : memberDns) {
                modifications.add(new Modification(ModificationType.ADD, memberAttrName, memberDn));
            }
            connection.modify(dn, modifications);
        } catch(LDAPException e) {
            throw new BusinessException("向ldap条目[{0}]添加[{1}]的成员[{2}]时出错：[{3}]", dn, memberAttrName, memberDns, e.getMessage());
        }
    }

    /**
     * 在ldap中组中删除成员
     * @param connection
     * @param dn
     * @param memberDn
     * @param memberAttrName
     */
    @Override
    public void deleteMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName) {
        try {
            Modification modification = new Modification(ModificationType.DELETE, memberAttrName, memberDn);
            // The server rejects the DELETE if the value is not present.
            connection.modify(dn, modification);
        } catch(LDAPException e) {
            throw new BusinessException("从ldap条目[{0}]删除[{1}]的成员[{2}]时出错：[{3}]", dn, memberAttrName, memberDn, e.getMessage());
        }
    }

    /**
     * 在ldap中组中删除成员
     *
     * @param dn
     * @param memberDn
     * @param memberAttrName
     */
    @Override
    public void deleteMember(String dn, String memberDn, String memberAttrName) {
        try (LDAPConnection connection = getConnection()){
            deleteMember(connection, dn, memberDn, memberAttrName);
        } catch (Exception e){
            throw e;
        }
    }

    /**
     * 在ldap中组中删除成员, member属性的成员
     * @param dn
     * @param memberDn
     */
    @Override
    public void deleteMember(String dn, String memberDn) {
        deleteMember(dn, memberDn, DEFAULT_MEMBER_ATTR_NAME);
    }

    /**
     * 在ldap中组中删除成员, member属性的成员
     * @param dn
     * @param memberDns
     */
    @Override
    public void deleteMembers(String dn, List<String> memberDns) {
        deleteMembers(dn, memberDns, DEFAULT_MEMBER_ATTR_NAME);
    }

    /**
     * 在ldap中组中删除成员, member属性的成员
     * @param dn
     * @param memberDns
     * @param memberAttrName
     */
    @Override
    public void deleteMembers(String dn, List<String> memberDns, String memberAttrName) {
        try(LDAPConnection connection = getConnection()) {
            List<Modification> modifications = new ArrayList<Modification>();
            for (String memberDn : memberDns) {
                // As with addMembers, the values are sent in one request, so one absent value
                // fails the whole batch.
                modifications.add(new Modification(ModificationType.DELETE, memberAttrName, memberDn));
            }
            connection.modify(dn, modifications);
        } catch(LDAPException e) {
            throw new BusinessException("从ldap条目[{0}]删除[{1}]的成员[{2}]时出错：[{3}]", dn, memberAttrName, memberDns, e.getMessage());
        }
    }


    /**
     * 获取ldap条目的所有成员
     *
     * @param entry
     * @return
     */
    @Override
    public List<String> queryMembers(Entry entry) {
        return queryMembers(entry, DEFAULT_MEMBER_ATTR_NAME);
    }

    /**
     * 获取ldap条目的所有成员
     *
     * @param entry
     * @return
     */
    @Override
    public List<String> queryMembers(Entry entry, String memberAttrName) {
        String[] memberDns = entry.getAttributeValues(memberAttrName);
        // Arrays.asList returns a fixed-size list, so the values are copied into an ArrayList that
        // supports removal.
        List<String> list = new ArrayList<>(Arrays.asList(memberDns));
        // 需要过滤掉无用的占位成员，这在空组时添加
        return ArrayUtil.remove(list, DEFAULT_MEMBER);
    }

    /**
     * 获取指定ldap条目的dn的所有成员
     * @param dn
     * @param memberAttrName
     * @return
     */
    @Override
    public List<String> queryMembersByDn(String dn, String memberAttrName) {
        // The full entry is loaded, and this throws if the DN does not exist.
        Entry entry = loadByDn(dn);
        return queryMembers(entry, memberAttrName);
    }

    @Override
    public void move(String oldDn, String newDn) {
        // A null or empty DN is refused for both the source and the target.
        if(oldDn == null || oldDn.length() == 0 || oldDn.equals("")) {
            throw new BusinessException("移动失败：oldId不能为null或根节点");
        }
        if(newDn == null || newDn.length() == 0 || newDn.equals("")) {
            throw new BusinessException("移动失败：newId不能为null或根节点");
        }
        try (LDAPConnection connection = getConnection()) {
            // Parsing splits the target, so "cn=a,ou=b,dc=x" gives RDN "cn=a" and parent
            // "ou=b,dc=x". A malformed DN throws LDAPException, which is caught below.
            DN dn = new DN(newDn);
            // deleteOldRDN=true drops the old RDN value, and the entry moves under the new parent
            // in a single request.
            connection.modifyDN(oldDn, dn.getRDNString(), true, dn.getParentString());
        } catch(LDAPException e) {
            throw new BusinessException("在ldap中移动条目[{0}]到[{1}]时出错：{2}", oldDn, newDn, e.getMessage());
        }
    }
}
