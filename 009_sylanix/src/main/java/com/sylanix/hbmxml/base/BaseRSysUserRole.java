/*
 * Abstract, serializable holder for a user-role link: an id, a user id and a role id, set only
 * through its constructors, with the full constructor taking id, userId, roleId in that order.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysUserRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String roleId;
	private String userId;

	public BaseRSysUserRole () {
	}

	public BaseRSysUserRole (String id) {
		this.id = id;
	}

	public BaseRSysUserRole (String id, String userId, String roleId) {
		this.id = id;
		this.userId = userId;
		this.roleId = roleId;
	}
}
