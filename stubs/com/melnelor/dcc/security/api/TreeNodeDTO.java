package com.melnelor.dcc.security.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's dcc security API class of the same name (not available): a node of an org, user
 * or role tree.
 */
public class TreeNodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String id;
	private String name;
	private String parentId;
	private String parentGuid;
	private String treeNodeType;
	private String objectType;
	private String extStr;
	private Map<String, Object> extMap = new HashMap<>();

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentGuid() {
		return parentGuid;
	}

	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	public String getTreeNodeType() {
		return treeNodeType;
	}

	public void setTreeNodeType(String treeNodeType) {
		this.treeNodeType = treeNodeType;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getExtStr() {
		return extStr;
	}

	public void setExtStr(String extStr) {
		this.extStr = extStr;
	}

	public Map<String, Object> getExtMap() {
		return extMap;
	}
}
