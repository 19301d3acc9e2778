/*
 * Abstract serializable base for a role record: id, role name, delete flag, and the adding and
 * updating users. The one-argument constructor leaves the flag false and the other fields null.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysRoleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String addUser;
	private boolean delete;
	private String id;
	private String roleName;
	private String updateUser;

	public BaseRSysRoleInfo () {
	}

	public BaseRSysRoleInfo (String id) {
		this.id = id;
	}

	public BaseRSysRoleInfo (String id, String roleName, boolean delete, String addUser, String updateUser) {
		this.id = id;
		this.roleName = roleName;
		this.delete = delete;
		this.addUser = addUser;
		this.updateUser = updateUser;
	}
}
