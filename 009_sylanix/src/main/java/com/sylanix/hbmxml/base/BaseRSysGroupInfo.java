/*
 * Abstract serializable base for a group record: id, full name, type, delete flag, and the adding
 * and updating users. The full constructor sets them all; the one-argument form leaves the flag
 * false and the rest null.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String addUser;
	private boolean delete;
	private String groupFullName;
	private String groupType;
	private String id;
	private String updateUser;

	public BaseRSysGroupInfo () {
	}

	public BaseRSysGroupInfo (String id) {
		this.id = id;
	}

	public BaseRSysGroupInfo (String id, String groupFullName, String groupType, boolean delete, String addUser, String updateUser) {
		this.id = id;
		this.groupFullName = groupFullName;
		this.groupType = groupType;
		this.delete = delete;
		this.addUser = addUser;
		this.updateUser = updateUser;
	}
}
