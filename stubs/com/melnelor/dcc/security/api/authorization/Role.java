package com.melnelor.dcc.security.api.authorization;

/**
 * Stand-in for the maker's dcc security API class of the same name (not available): a role.
 */
public class Role {

	private String guid;
	private String id;
	private String roleName;
	private String parentGuid;
	private String roleType;
	private Integer mutexType;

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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getParentGuid() {
		return parentGuid;
	}

	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public Integer getMutexType() {
		return mutexType;
	}

	public void setMutexType(Integer mutexType) {
		this.mutexType = mutexType;
	}
}
