/*
 * Runs the generic LDAP domain layer against a live in-memory directory. Before each test the
 * directory is started, a fresh DAO is wired into a GroupDmn, and four groups are added: admin,
 * auditor under admin, viewer under auditor, and a top-level guest. GroupDmn maps Group objects to
 * groupOfNames entries, with cn as the id attribute and description as the name attribute. The
 * tests check the DNs built from parent ids, lookups, re-parenting that carries descendants along,
 * list scopes, member handling, deletion and the exact BusinessException messages.
 */
package com.melnelor.dasc.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LdapGenericDmnImplTest {

	/**
	 * Top-level groups are created directly under this DN, and every expected DN ends with it.
	 */
	static final String TENANT = LdapGenericDmnImpl.getTenantBaseDn();

	/** 调用方的实体：角色组 */
	static class Group implements BaseEntityAccess {
		/**
		 * dn starts null and is filled in by the DMN. A parentId of null or "" both put the group
		 * at the top level.
		 */
		String id, dn, name, parentId;

		Group(String id, String name, String parentId) {
			this.id = id;
			this.name = name;
			this.parentId = parentId;
		}

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getDn() { return dn; }
		public void setDn(String dn) { this.dn = dn; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getParentId() { return parentId; }
		public void setParentId(String parentId) { this.parentId = parentId; }
	}

	/** 调用方为一种实体扩展的Dmn */
	static class GroupDmn extends LdapGenericDmnImpl<Group, Group> {
		public String getEntityName() { return "角色"; }
		public String[] getObjectClasses() { return new String[] { "groupOfNames" }; }
		public String getAttrId() { return "cn"; }
		public String getAttrName() { return "description"; }

		/**
		 * Builds the entry at group.getDn(), so the DN must already be set when the DMN calls
		 * this. The standard schema requires groupOfNames to have a member, so a default member is
		 * added; the member tests show that listMemberIds leaves it out.
		 */
		public Entry createEntry(Group group) {
			Entry entry = new Entry(group.getDn());
			entry.addAttribute("objectClass", "groupOfNames", "top");
			entry.addAttribute("cn", group.getId());
			entry.addAttribute("description", group.getName());
			entry.addAttribute("member", LdapGenericDaoImpl.DEFAULT_MEMBER);
			return entry;
		}

		/**
		 * parentId is not restored because the entry's DN already carries the hierarchy.
		 */
		public Group createEntity(Entry entry) {
			if (entry == null) {
				return null;
			}
			Group group = new Group(entry.getAttributeValue("cn"), entry.getAttributeValue("description"), null);
			group.setDn(entry.getDN());
			return group;
		}
	}

	InMemoryDirectoryServer server;

	GroupDmn dmn = new GroupDmn();

	@Before
	public void setUp() throws Exception {
		// The directory must be listening before the adds below.
		server = LdapTestServer.start();
		dmn.ldapDao = new LdapGenericDaoImpl();
		// Parents are added before children because a child's DN is built from its parent's entry.
		dmn.add(new Group("admin", "管理员", null));
		dmn.add(new Group("auditor", "审计员", "admin"));
		dmn.add(new Group("viewer", "查看者", "auditor"));
		dmn.add(new Group("guest", "访客", ""));
	}

	@After
	public void stopServer() {
		// Passing true also closes open connections, which frees the fixed port for the next
		// test's server.
		server.shutDown(true);
	}

	/**
	 * Sorted so that the assertions do not depend on the order of search results.
	 */
	static List<String> ids(List<Group> groups) {
		return groups.stream().map(Group::getId).sorted().collect(Collectors.toList());
	}

	/**
	 * The test passes only on a BusinessException with exactly this message. fail() throws an
	 * AssertionError, which this catch does not take.
	 */
	static void refused(Runnable call, String message) {
		try {
			call.run();
			fail("not refused: " + message);
		} catch (BusinessException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void addsUnderTheTenantOrTheParentAndFindsById() {
		// loadById throws for a missing id, while getById returns null (see the last two lines of
		// this test).
		assertEquals("cn=admin," + TENANT, dmn.loadById("admin").getDn());
		assertEquals("cn=viewer,cn=auditor,cn=admin," + TENANT, dmn.getById("viewer").getDn());
		assertEquals("cn=guest," + TENANT, dmn.getByName("访客").getDn());
		// The first argument restricts the name search to that parent's subtree. guest has no
		// child named 审计员, so that search returns null.
		assertEquals("auditor", dmn.getByName("admin", "审计员").getId());
		assertNull(dmn.getByName("guest", "审计员"));
		assertNull(dmn.getById("none"));
		refused(() -> dmn.loadById("none"), "从ldap中载入条目出错：cn=[none]的条目不存在");
	}

	@Test
	public void modifiesNameAndParent() {
		// The new parentId guest moves auditor. modify writes the recomputed DN back into this
		// object.
		Group auditor = new Group("auditor", "内审", "guest");
		dmn.modify("auditor", auditor);
		assertEquals("cn=auditor,cn=guest," + TENANT, auditor.getDn());
		Group moved = dmn.loadById("auditor");
		assertEquals(auditor.getDn(), moved.getDn());
		assertEquals("内审", moved.getName());
		// The descendant viewer follows auditor to its new place.
		assertEquals("cn=viewer,cn=auditor,cn=guest," + TENANT, dmn.loadById("viewer").getDn());
		refused(() -> dmn.modify("auditor", new Group(null, "x", null)), "id为null或根节点");
	}

	@Test
	public void movesUnderTheEntryOfTheNewIdKeepingTheRdn() {
		dmn.move("auditor", "guest");
		assertEquals("cn=auditor,cn=guest," + TENANT, dmn.loadById("auditor").getDn());
		assertEquals("cn=viewer,cn=auditor,cn=guest," + TENANT, dmn.loadById("viewer").getDn());
	}

	@Test
	public void listsSubtreeOneLevelAllAndByDns() {
		// Mode 0 covers the whole subtree including admin itself, mode 1 covers direct children
		// only, and any other mode is refused.
		assertEquals(Arrays.asList("admin", "auditor", "viewer"), ids(dmn.list("admin", 0)));
		assertEquals(Collections.singletonList("auditor"), ids(dmn.list("admin", 1)));
		assertEquals(Arrays.asList("admin", "auditor", "guest", "viewer"), ids(dmn.list()));
		assertEquals(Arrays.asList("admin", "guest"), ids(dmn.list(Arrays.asList("cn=guest," + TENANT, "cn=admin," + TENANT))));
		refused(() -> dmn.list("admin", 2), "从ldap中查询条目[admin]时出错：参数mode=[2]不正确");
	}

	@Test
	public void addsListsAndDeletesMembers() {
		// Member values are DNs, not ids.
		String viewerDn = dmn.loadById("viewer").getDn();
		String guestDn = dmn.loadById("guest").getDn();
		dmn.addMemberById("admin", "viewer");
		dmn.addMemberByDns("admin", dmn.ids2dns(Collections.singletonList("guest")));
		// Despite its name, listMemberIds returns member DNs in the order they were added.
		assertEquals(Arrays.asList(viewerDn, guestDn), dmn.listMemberIds("admin"));
		dmn.deleteMemberById("admin", "viewer");
		assertEquals(Collections.singletonList(guestDn), dmn.listMemberIds("admin"));
		dmn.deleteMemberByDns("admin", Collections.singletonList(guestDn));
		assertTrue(dmn.listMemberIds("admin").isEmpty());
	}

	@Test
	public void deletesById() {
		dmn.deleteById("viewer");
		assertNull(dmn.getById("viewer"));
		dmn.removeById("guest");
		assertEquals(Arrays.asList("admin", "auditor"), ids(dmn.list()));
		// The same "not found" load error as loadById, so deletion looks the entry up first.
		refused(() -> dmn.deleteById("none"), "从ldap中载入条目出错：cn=[none]的条目不存在");
	}
}
