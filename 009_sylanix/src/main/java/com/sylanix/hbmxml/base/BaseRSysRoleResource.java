/*
 * Abstract serializable base linking a role id to a resource id under its own record id; the
 * constructor order is id, role, resource.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysRoleResource implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String resourceId;
	private String roleId;

	public BaseRSysRoleResource () {
	}

	public BaseRSysRoleResource (String id) {
		this.id = id;
	}

	public BaseRSysRoleResource (String id, String roleId, String resourceId) {
		this.id = id;
		this.roleId = roleId;
		this.resourceId = resourceId;
	}
}
