/*
 * Converts account and authorization objects (Org, User, Role) into TreeNodeDTO nodes, tagging
 * each with the type "org", "user" or "role". setParent takes the parent's id and guid from an Org
 * or Role, or uses a String as the guid. convertToTree nests flat row maps under a "children" key,
 * using their "guid" and "parentguid" entries. exist checks whether a guid occurs among the nodes.
 */
package com.melnelor.dasc.util;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class TreeNodeDTOHelper {
    /**
     * Returns null for a null org. Parent id and guid are copied only when the org's parentGuid is
     * non-empty.
     */
    public static TreeNodeDTO transformToTreeNode(Org org) {
        TreeNodeDTO dto = null;
        if (org != null) {
            dto = new TreeNodeDTO();
            dto.setGuid(org.getGuid());
            dto.setId(org.getId());
            dto.setName(org.getFullName());
            if (!StringUtils.isEmpty(org.getParentGuid())) {
                dto.setParentId(org.getParentId());
                dto.setParentGuid(org.getParentGuid());
            }
            dto.setTreeNodeType("org");
            dto.setObjectType(org.getOrgType());

            dto.getExtMap().put("sortNo", org.getSortNo());
        }
        return dto;
    }

    /**
     * Parent types other than Org, Role or String leave the parent fields unset.
     */
    public static <T> TreeNodeDTO transformToTreeNode(User user, T parent) {
        TreeNodeDTO dto = null;

        if (user != null) {
            dto = new TreeNodeDTO();
            dto.setName(user.getUserName());
            dto.setTreeNodeType("user");
            dto.setGuid(user.getGuid());
            dto.setId(user.getId());
            setParent(dto, parent);
            dto.setObjectType(user.getUserType());
            dto.setExtStr(user.getLoginName());
        }
        return dto;
    }

    public static <T> TreeNodeDTO transformToTreeNode(Role role, T parent) {
        TreeNodeDTO dto = null;
        if (role != null) {
            dto = new TreeNodeDTO();
            dto.setId(role.getId());
            dto.setGuid(role.getGuid());
            dto.setName(role.getRoleName());
            // The role's own parentGuid is set first; setParent overwrites it when an Org, Role or
            // String parent is given.
            dto.setParentGuid(role.getParentGuid());
            setParent(dto, parent);
            dto.setTreeNodeType("role");

            dto.setObjectType(role.getRoleType());
            // Requires getMutexType() to be non-null.
            dto.setExtStr(role.getMutexType().toString());
        }
        return dto;
    }

    static <T> void setParent(TreeNodeDTO dto, T parent) {
        if (parent != null) {
            if (parent instanceof Org) {
                dto.setParentId(((Org)parent).getId());
                dto.setParentGuid(((Org)parent).getGuid());
            } else if (parent instanceof Role) {
                dto.setParentId(((Role)parent).getId());
                dto.setParentGuid(((Role)parent).getGuid());
            } else if (parent instanceof String) {
                // A blank String parent clears the parent guid rather than storing whitespace.
                if (org.apache.commons.lang3.StringUtils.isBlank((CharSequence)parent)) {
                    dto.setParentGuid(null);
                } else {
                    dto.setParentGuid((String)parent);
                }
            }
        }
    }

    /**
     * 将列表数据转化成树型结构数据
     *
     * @param listMap
     * @return
     */
    public static List<Map<String, Object>> convertToTree(List<Map<String, Object>> listMap) {
        // Only rows whose "parentguid" equals "" become roots, so every row needs that key. Rows
        // whose chain never reaches such a root are left out.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> hasAdded = new ArrayList<Map<String, Object>>();

        for (Map<String, Object> map : listMap) {
            if (map.get("parentguid").equals("")) {
                result.add(map);
                loadChildren(map, listMap, hasAdded);
            }
        }
        return result;
    }

    private static void loadChildren(Map<String, Object> map, List<Map<String, Object>> listMap,
                                     List<Map<String, Object>> hasAdded) {
        // hasAdded is shared across all roots, so each row is expanded once. List.contains uses
        // Map.equals, so rows with identical contents count as the same row.
        if (hasAdded.contains(map)) {
            return;
        }
        hasAdded.add(map);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cMap : listMap) {
            if (cMap.containsKey("parentguid") && map.get("guid").equals(cMap.get("parentguid"))) {
                result.add(cMap);
                loadChildren(cMap, listMap, hasAdded);
                // The same list is stored again as each child is added, so only rows with at least
                // one child get a "children" key.
                map.put("children", result);
            }
        }

    }

    public static <T extends TreeNodeDTO> boolean exist(Collection<T> treeNodes, String childRoleGuid) {
        boolean exist = false;
        // A null guid counts as present. A null or empty collection yields false for any other
        // guid.
        if (childRoleGuid == null) return true; //如果被委派guid为null，则查询的是所有被委派授权，都认为存在
        if (com.melnelor.bdf.util.base.CollectionUtil.isNotEmpty(treeNodes)) {
            for (TreeNodeDTO treeNodeDTO : treeNodes) {
                if (org.apache.commons.lang3.StringUtils.equals(treeNodeDTO.getGuid(), childRoleGuid)) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }
}
