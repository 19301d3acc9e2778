/*
 * Link between a role and a resource; it reuses the inherited link id and role id and adds the
 * resource id.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 角色资源（R_SYS_ROLE_RESOURCE）
 */
public class RoleResourceInfoEntity extends RoleRelativeEntity {

	private String resourceId;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
