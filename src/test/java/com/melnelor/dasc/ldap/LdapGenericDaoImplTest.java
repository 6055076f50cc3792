/*
 * Tests of the generic LDAP data-access class against an in-memory directory server that
 * LdapTestServer starts before each test and that is shut down after it. Entries are built from
 * FieldMap data whose parent chain gives the DN below the tenant base DN. The tests cover
 * connecting, schema lookups, adding, get versus load (null versus BusinessException), queries by
 * scope, modifying, moving, deleting and group membership. Refusals are checked by message prefix
 * through refused.
 */
package com.melnelor.dasc.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LdapGenericDaoImplTest {

	/**
	 * Base DN under which every test entry is created, taken from the domain implementation so the
	 * tests and that class agree on it.
	 */
	static final String TENANT = LdapGenericDmnImpl.getTenantBaseDn();

	/**
	 * Attributes copied from the FieldMap into an organizationalUnit entry.
	 */
	static final String[] OU_ATTRS = { "ou", "description" };

	InMemoryDirectoryServer server;

	/**
	 * Created directly, not from a Spring context. Its no-argument getConnection reaches the same
	 * server that LdapConfig's values describe.
	 */
	LdapGenericDaoImpl dao = new LdapGenericDaoImpl();

	@Before
	public void startServer() throws Exception {
		server = LdapTestServer.start();
	}

	@After
	public void stopServer() {
		// true also closes open connections, so each test starts against a fresh server.
		server.shutDown(true);
	}

	/**
	 * Arguments alternate key then value, so fields("ou", "it") gives {ou=it}. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static FieldMap fields(String... keyValues) {
		FieldMap map = new FieldMap();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * The parent chain places the entry: a null parent puts it directly under TENANT, and parent
	 * {ou=it} puts it at ou=<ou>,ou=it under TENANT.
	 */
	Entry addOu(String ou, String description, FieldMap parent) {
		FieldMap data = fields("ou", ou, "description", description);
		data.setParent(parent);
		return dao.add(TENANT, "organizationalUnit", "ou", new String[] { "ou" }, OU_ATTRS, data);
	}

	/**
	 * Only BusinessException counts as a refusal. It is matched by prefix because several messages
	 * go on after the checked text.
	 */
	static void refused(Runnable call, String message) {
		try {
			call.run();
			fail("not refused: " + message);
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	/**
	 * DNs are sorted so assertions do not depend on the order the server returns results in.
	 */
	static List<String> dns(List<? extends Entry> entries) {
		return entries.stream().map(Entry::getDN).sorted().collect(Collectors.toList());
	}

	@Test
	public void connectsToTheConfiguredServer() {
		// try-with-resources closes the connection, since LDAPConnection is AutoCloseable.
		try (LDAPConnection connection = dao.getConnection()) {
			assertTrue(connection.isConnected());
		}
		dao.getConnection(LdapConfig.getUrl(), LdapConfig.getPort(), LdapConfig.getBindDn(), LdapConfig.getBindPassword()).close();
		// A wrong password makes the bind fail, which is reported as a BusinessException starting
		// with 连接ldap失败.
		refused(() -> dao.getConnection(LdapConfig.getUrl(), LdapConfig.getPort(), LdapConfig.getBindDn(), "wrong"), "连接ldap失败");
	}

	@Test
	public void readsObjectClassesAndRequiredAttributesFromTheSchema() {
		// The superior chain runs from the class itself up to top.
		assertEquals(Arrays.asList("inetOrgPerson", "organizationalPerson", "person", "top"),
				dao.getSuperiorObjectClassNames("inetOrgPerson"));
		assertEquals(2, dao.genObjectClassAttributes("organizationalUnit").size());
		try (LDAPConnection connection = dao.getConnection()) {
			assertTrue(Arrays.asList(dao.getObjectAttributes(connection, "person")).containsAll(Arrays.asList("cn", "sn", "description")));
		}
		// When all attributes are supplied, this returns person's required attributes, sn then cn;
		// description is optional.
		assertArrayEquals(new String[] { "sn", "cn" }, dao.checkRequiredAttrs("person", new String[] { "cn", "sn", "description" }));
		// The missing required attributes are listed in the message in that same order.
		refused(() -> dao.checkRequiredAttrs("person", new String[] { "description" }), "缺少必需属性：sn, cn");
		refused(() -> dao.checkRequiredAttrs("nonexistent", new String[0]), "objectClass[nonexistent]不存在");
		refused(() -> dao.getSuperiorObjectClassNames("nonexistent"), "objectClass[nonexistent]不存在");
	}

	@Test
	public void buildsAndAddsEntriesUnderTheParentChain() {
		// it holds only the RDN data. A parent needs just the ou value, not the saved entry.
		FieldMap it = fields("ou", "it");
		Entry itEntry = addOu("it", "信息部", null);
		assertEquals("ou=it," + TENANT, itEntry.getDN());
		FieldMap dev = fields("ou", "dev");
		dev.setParent(it);
		addOu("dev", "开发", it);
		// The empty description is used by the check below.
		Entry team = addOu("team", "", dev);
		assertEquals("ou=team,ou=dev,ou=it," + TENANT, team.getDN());
		// an empty optional attribute is left out
		assertTrue(!dao.loadByDn(team.getDN()).hasAttribute("description"));
		// Blank strings count as empty, as the single-space arguments show, and an empty FieldMap
		// is refused as missing data.
		refused(() -> dao.createEntry(" ", null, "ou", null, OU_ATTRS, it), "parentDn不能为空");
		refused(() -> dao.createEntry(TENANT, null, " ", null, OU_ATTRS, it), "rdnAttrName不能为空");
		refused(() -> dao.createEntry(TENANT, null, "ou", null, OU_ATTRS, new FieldMap()), "transferAttrs不能为空");
		// The RDN attribute cn must be present in the record data.
		refused(() -> dao.createEntry(TENANT, null, "cn", null, OU_ATTRS, it), "在参数recordData[{ou=it}]中缺少属性[cn]");
		// Adding an existing DN fails in the server, and the error is wrapped with the DN in the
		// message.
		refused(() -> addOu("it", "again", null), "在ldap中添加条目[ou=it," + TENANT + "]时出错：");
	}

	@Test
	public void getsLoadsAndQueriesEntries() {
		addOu("it", "信息部", null);
		addOu("hr", "人事部", null);
		String itDn = "ou=it," + TENANT;
		// getByDn and loadByDn agree when the entry exists. For a missing DN, getByDn returns null
		// while loadByDn throws.
		assertEquals("信息部", dao.getByDn(itDn).getAttributeValue("description"));
		assertEquals("信息部", dao.loadByDn(itDn).getAttributeValue("description"));
		assertNull(dao.getByDn("ou=none," + TENANT));
		refused(() -> dao.loadByDn("ou=none," + TENANT), "从ldap中载入条目[ou=none," + TENANT + "]出错：条目不存在");
		// Lookup is by attribute under a base DN, filtered by object class, and getByAttr and
		// loadByAttr split the same way between null and a throw.
		assertEquals(itDn, dao.getByAttr(TENANT, "organizationalUnit", "description", "信息部").getDN());
		assertEquals(itDn, dao.loadByAttr(TENANT, "organizationalUnit", "ou", "it").getDN());
		assertNull(dao.getByAttr(TENANT, "organizationalUnit", "ou", "none"));
		refused(() -> dao.loadByAttr(TENANT, "organizationalUnit", "ou", "none"), "从ldap中载入条目出错：ou=[none]的条目不存在");
		assertEquals(2, dao.getByDns(Arrays.asList(itDn, "ou=hr," + TENANT)).size());

		List<String> both = Arrays.asList("ou=hr," + TENANT, itDn);
		// ONE scope lists the direct children of TENANT; the expected list is sorted, hr before
		// it.
		assertEquals(both, dns(dao.query(TENANT, SearchScope.ONE, "organizationalUnit")));
		// The extra argument names the attributes to return, so description is absent from these
		// results.
		List<SearchResultEntry> onlyOu = dao.query(TENANT, SearchScope.SUB, "organizationalUnit", "ou");
		assertEquals(both, dns(onlyOu));
		assertTrue(!onlyOu.get(0).hasAttribute("description"));
		// BASE scope looks only at TENANT itself, and no organizationalUnit matches there.
		assertTrue(dao.query(TENANT, SearchScope.BASE, "organizationalUnit").isEmpty());
		// A DN list limits the results to those DNs.
		assertEquals(Arrays.asList(itDn), dns(dao.query(TENANT, SearchScope.SUB, "organizationalUnit", Arrays.asList(itDn))));
		// FieldMaps holding only the named attributes come back, and they compare by equality with
		// fields(...).
		List<FieldMap> maps = dao.queryToMaps(TENANT, SearchScope.SUB, "organizationalUnit", "ou", "description");
		assertEquals(2, maps.size());
		assertTrue(maps.contains(fields("ou", "it", "description", "信息部")));
	}

	@Test
	public void modifiesAttributesAndDn() {
		Entry it = addOu("it", "信息部", null);
		// modifyEntry applies the FieldMap to a duplicate, so it keeps its original state for the
		// DN calls that follow.
		Entry changed = dao.modifyEntry(it.duplicate(), null, OU_ATTRS, fields("ou", "it", "description", "信息中心"));
		assertEquals("信息中心", changed.getAttributeValue("description"));
		// The two-entry modify stores the changed entry in place of the loaded one.
		dao.modify(dao.loadByDn(it.getDN()), changed);
		assertEquals("信息中心", dao.loadByDn(it.getDN()).getAttributeValue("description"));

		// A FieldMap without description removes that attribute from the stored entry.
		dao.modify(dao.loadByDn(it.getDN()), null, OU_ATTRS, fields("ou", "it"));
		assertTrue(!dao.loadByDn(it.getDN()).hasAttribute("description"));

		Entry renamed = dao.loadByDn(it.getDN()).duplicate();
		renamed.setDN("ou=tech," + TENANT);
		renamed.setAttribute("ou", "tech");
		// Modifying by the old DN with an entry under a new DN renames it, so the old DN no longer
		// exists.
		dao.modify(it.getDN(), null, renamed);
		assertNull(dao.getByDn(it.getDN()));
		assertEquals("tech", dao.loadByDn("ou=tech," + TENANT).getAttributeValue("ou"));
		// The old DN is loaded first, so a missing one gives the load error.
		refused(() -> dao.modify("ou=none," + TENANT, null, renamed), "从ldap中载入条目[ou=none," + TENANT + "]出错：条目不存在");
	}

	@Test
	public void movesAnEntryToItsNewDn() {
		Entry it = addOu("it", "信息部", null);
		// Passing fields("ou", "it") as the parent puts dev under ou=it.
		addOu("dev", "开发", fields("ou", "it"));
		addOu("hr", "人事部", null);
		// Moving it carries its child dev along under the new parent hr.
		dao.move(it.getDN(), "ou=it,ou=hr," + TENANT);
		assertNull(dao.getByDn(it.getDN()));
		assertEquals("开发", dao.loadByDn("ou=dev,ou=it,ou=hr," + TENANT).getAttributeValue("description"));
		// An empty old DN is refused as the root, and a null new DN is refused likewise.
		refused(() -> dao.move("", "ou=x," + TENANT), "移动失败：oldId不能为null或根节点");
		refused(() -> dao.move(it.getDN(), null), "移动失败：newId不能为null或根节点");
	}

	@Test
	public void deletesByDnAndByClass() {
		Entry it = addOu("it", "信息部", null);
		addOu("dev", "开发", fields("ou", "it"));
		addOu("qa", "测试", fields("ou", "it"));
		addOu("hr", "人事部", null);
		// Deleting an entry that still has children fails in the server.
		refused(() -> dao.deleteByDn(it.getDN()), "在ldap中删除条目[" + it.getDN() + "]时出错：");
		dao.deleteByDn("ou=qa," + it.getDN());
		assertNull(dao.getByDn("ou=qa," + it.getDN()));
		// ou=dev stays under ou=it: children are deleted before their parents
		dao.deleteByClass(TENANT, "organizationalUnit");
		// Every organizationalUnit under TENANT is gone, including it together with its child dev.
		assertTrue(dao.query(TENANT, SearchScope.SUB, "organizationalUnit").isEmpty());
	}

	@Test
	public void addsListsAndDeletesMembers() {
		// groupOfNames requires at least one member, so the group starts with DEFAULT_MEMBER,
		// which queryMembers leaves out of its result.
		String group = dao.add(TENANT, "groupOfNames", "cn", new String[] { "member" }, new String[] { "cn", "member" },
				fields("cn", "admins", "member", LdapGenericDaoImpl.DEFAULT_MEMBER)).getDN();
		String alice = "uid=alice," + TENANT;
		String bob = "uid=bob," + TENANT;
		String carol = "uid=carol," + TENANT;
		assertTrue(dao.queryMembers(dao.loadByDn(group)).isEmpty());
		dao.addMember(group, alice);
		dao.addMembers(group, Arrays.asList(bob, carol));
		// Members come back in the order they were added, across single and bulk adds.
		assertEquals(Arrays.asList(alice, bob, carol), dao.queryMembers(dao.loadByDn(group)));
		dao.deleteMember(group, bob);
		// queryMembersByDn reads the named member attribute starting from a DN rather than from a
		// loaded entry.
		assertEquals(Arrays.asList(alice, carol), dao.queryMembersByDn(group, "member"));
		dao.deleteMembers(group, Arrays.asList(alice, carol));
		assertTrue(dao.queryMembers(dao.loadByDn(group)).isEmpty());
		// Removing a member that is no longer present fails, and the error names both the group
		// and the member DN.
		refused(() -> dao.deleteMember(group, bob), "从ldap条目[" + group + "]删除[member]的成员[" + bob + "]时出错：");
	}
}
