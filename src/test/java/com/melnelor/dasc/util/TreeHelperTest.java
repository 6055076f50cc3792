/*
 * Tests TreeHelper, which numbers trees with three-digit segments per level, both on a plain list
 * and through a repository. It also tests TreeNodeDTOHelper: turning organisations, users and
 * roles into TreeNodeDTO, checking guid membership, and nesting flat rows into a tree under
 * "children" keys.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TreeHelperTest {

	/**
	 * Has only bare fields and no accessors, so TreeHelper has to reach guid, parentGuid and
	 * treeCode by field name.
	 */
	static class Node {
		String guid;
		String parentGuid;
		String treeCode;

		Node(String guid, String parentGuid) {
			this.guid = guid;
			this.parentGuid = parentGuid;
		}
	}

	static List<Node> tree() {
		// A null parent and a "" parent both make a root. orphan's parent is not in the list, so
		// it is numbered as a root too.
		return Arrays.asList(new Node("a", null), new Node("a1", "a"), new Node("b", ""), new Node("a2", "a"),
				new Node("a21", "a2"), new Node("orphan", "gone"));
	}

	static String codes(List<Node> nodes) {
		StringBuilder codes = new StringBuilder();
		nodes.forEach(node -> codes.append(node.guid).append('=').append(node.treeCode).append(' '));
		return codes.toString().trim();
	}

	@Test
	public void genTreeCodeAppendsThreeDigitsToTheParentCode() {
		// Appends index+1, padded to three digits, to the parent code: index 0 with no parent
		// gives "001", and index 9 under "002" gives "002010".
		assertEquals("001", TreeHelper.genTreeCode(null, 0));
		assertEquals("002010", TreeHelper.genTreeCode("002", 9));
	}

	@Test
	public void reGenTreeCodeNumbersRootsAndChildrenOfACollection() throws Exception {
		List<Node> nodes = tree();
		// The codes are written into the same list, which is then returned.
		assertSame(nodes, TreeHelper.reGenTreeCode(nodes));
		// Roots are numbered in list order (a, b, orphan), and children in list order under their
		// parent (a1, a2, then a21 under a2).
		assertEquals("a=001 a1=001001 b=002 a2=001002 a21=001002001 orphan=003", codes(nodes));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reGenTreeCodeSavesTheRepositoryBack() {
		List<Node> nodes = tree();
		Object[] saved = new Object[1];
		// findAll returns the list; any other call stores its first argument, which captures what
		// is saved.
		GuidCrudRepository<Node, Integer> repo = (GuidCrudRepository<Node, Integer>) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { GuidCrudRepository.class },
				(proxy, method, args) -> "findAll".equals(method.getName()) ? nodes : (saved[0] = args[0]));
		TreeHelper.reGenTreeCode(repo);
		assertSame(nodes, saved[0]);
		assertEquals("001002001", nodes.get(4).treeCode);
	}

	@Test
	public void orgUserAndRoleBecomeTreeNodes() {
		Org org = new Org();
		org.setGuid("og");
		org.setId("o1");
		org.setFullName("总部");
		org.setOrgType("company");
		org.setSortNo(3);
		TreeNodeDTO orgNode = TreeNodeDTOHelper.transformToTreeNode(org);
		// The fullName becomes the name, the type is "org", the orgType becomes the object type,
		// and sortNo goes into the extension map.
		assertEquals("og o1 总部 org company", String.join(" ", orgNode.getGuid(), orgNode.getId(), orgNode.getName(),
				orgNode.getTreeNodeType(), orgNode.getObjectType()));
		assertNull(orgNode.getParentGuid());
		assertEquals(3, orgNode.getExtMap().get("sortNo"));
		org.setParentGuid("pg");
		org.setParentId("p1");
		assertEquals("p1", TreeNodeDTOHelper.transformToTreeNode(org).getParentId());

		User user = new User();
		user.setGuid("ug");
		user.setUserName("张三");
		user.setLoginName("zhangsan");
		// The user's name becomes the name and its loginName goes into extStr; the parent id and
		// guid come from the organisation.
		TreeNodeDTO userNode = TreeNodeDTOHelper.transformToTreeNode(user, org);
		assertEquals("张三 user zhangsan o1 og", String.join(" ", userNode.getName(), userNode.getTreeNodeType(),
				userNode.getExtStr(), userNode.getParentId(), userNode.getParentGuid()));
		assertEquals("pg", TreeNodeDTOHelper.transformToTreeNode(user, "pg").getParentGuid());
		// A blank parent guid gives a null parent guid.
		assertNull(TreeNodeDTOHelper.transformToTreeNode(user, " ").getParentGuid());
		assertNull(TreeNodeDTOHelper.transformToTreeNode((User) null, org));

		Role parent = new Role();
		parent.setGuid("rp");
		parent.setId("r0");
		Role role = new Role();
		role.setGuid("rg");
		role.setRoleName("管理员");
		role.setRoleType("admin");
		role.setMutexType(2);
		role.setParentGuid("ignored");
		// The parent role's id and guid override the role's own parentGuid, and mutexType appears
		// in extStr as "2".
		TreeNodeDTO roleNode = TreeNodeDTOHelper.transformToTreeNode(role, parent);
		assertEquals("管理员 role admin 2 r0 rp", String.join(" ", roleNode.getName(), roleNode.getTreeNodeType(),
				roleNode.getObjectType(), roleNode.getExtStr(), roleNode.getParentId(), roleNode.getParentGuid()));
		// With no parent role, the role's own parentGuid is kept.
		assertEquals("ignored", TreeNodeDTOHelper.transformToTreeNode(role, null).getParentGuid());

		assertTrue(TreeNodeDTOHelper.exist(Arrays.asList(orgNode, userNode), "ug"));
		assertFalse(TreeNodeDTOHelper.exist(Arrays.asList(orgNode, userNode), "rg"));
		assertTrue(TreeNodeDTOHelper.exist(null, null));
	}

	/**
	 * The parent column key is all lower case.
	 */
	static Map<String, Object> row(String guid, String parentGuid) {
		Map<String, Object> row = new HashMap<>();
		row.put("guid", guid);
		row.put("parentguid", parentGuid);
		return row;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void convertToTreeNestsRowsUnderTheirParents() {
		// Rows whose parent is "" become the two roots. Children nest in row order, a11 under a1
		// under a.
		List<Map<String, Object>> tree = TreeNodeDTOHelper.convertToTree(Arrays.asList(row("a", ""), row("a1", "a"),
				row("b", ""), row("a11", "a1"), row("a2", "a")));
		assertEquals(2, tree.size());
		List<Map<String, Object>> children = (List<Map<String, Object>>) tree.get(0).get("children");
		assertEquals("a1 a2", children.get(0).get("guid") + " " + children.get(1).get("guid"));
		assertEquals("a11", ((List<Map<String, Object>>) children.get(0).get("children")).get(0).get("guid"));
		// A row with no children gets no "children" entry at all.
		assertNull(tree.get(1).get("children"));
	}
}
