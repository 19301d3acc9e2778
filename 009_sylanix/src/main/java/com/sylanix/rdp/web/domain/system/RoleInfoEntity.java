/*
 * Role bean that holds only the role id, with its getter and setter.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 角色（R_SYS_ROLE_INFO）
 */
public class RoleInfoEntity {

	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
