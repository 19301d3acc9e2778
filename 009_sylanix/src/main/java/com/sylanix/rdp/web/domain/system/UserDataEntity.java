/*
 * Data-permission row for a user's role. It inherits the link, role and user ids through
 * UserRoleEntity and adds the permission type and its value.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 用户角色的数据权限（R_SYS_USER_DATA）
 */
public class UserDataEntity extends UserRoleEntity {

	private String dataPermissionsType;

	private String dataValue;

	public String getDataPermissionsType() {
		return dataPermissionsType;
	}

	public void setDataPermissionsType(String dataPermissionsType) {
		this.dataPermissionsType = dataPermissionsType;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}
}
