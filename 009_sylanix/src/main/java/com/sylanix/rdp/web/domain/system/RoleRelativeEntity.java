/*
 * Common base for records linking a role to another item: the link's own id and the role id, which
 * subclasses extend with the other side.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 角色的关联记录（菜单、资源、用户）
 */
public class RoleRelativeEntity {

	private String relativeId;

	private String roleId;

	public String getRelativeId() {
		return relativeId;
	}

	public void setRelativeId(String relativeId) {
		this.relativeId = relativeId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
