/*
 * Serializable base class holding the audit fields that entities share: a delete flag, plus who
 * added or last changed a record and when. Subclasses inherit plain getters and setters, and
 * nothing here sets or checks the values.
 */
package com.sylanix.rdp.common.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体的公共字段：删除标志、添加和修改的时间与人员
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so an unset flag stays null instead of defaulting to 0.
	 */
	private Integer isDelete;

	private Date addTime;

	private String addUser;

	private Date updateTime;

	private String updateUser;

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
}
