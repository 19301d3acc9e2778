/*
 * Abstract serializable base linking a role id to a function id under its own record id; the
 * three-argument constructor takes the id, then the role, then the function.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysRoleFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	private String funcId;
	private String id;
	private String roleId;

	public BaseRSysRoleFunction () {
	}

	public BaseRSysRoleFunction (String id) {
		this.id = id;
	}

	public BaseRSysRoleFunction (String id, String roleId, String funcId) {
		this.id = id;
		this.roleId = roleId;
		this.funcId = funcId;
	}
}
