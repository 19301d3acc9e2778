/*
 * User bean that carries only the password field, with its getter and setter.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 用户信息（R_SYS_USER_INFO）
 */
public class SysUserInfoEntity {

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
