/*
 * Link between a user and a role; it inherits the link id and role id and adds the user id.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 用户角色（R_SYS_USER_ROLE）
 */
public class UserRoleEntity extends RoleRelativeEntity {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
