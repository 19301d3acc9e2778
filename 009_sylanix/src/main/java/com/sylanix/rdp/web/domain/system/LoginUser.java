/*
 * Serializable bean for the logged-in user, holding the ids, name, language, the raw login query
 * row and a super-user flag. It is serializable because it is stored as a session attribute.
 */
package com.sylanix.rdp.web.domain.system;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录用户，登录后保存在session的LoginUser属性中
 */
public class LoginUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key for the per-user lookups made at login: resources not granted and data permissions.
	 */
	private String loginUserId;

	private String loginUserName;

	/**
	 * LoginController uses this group id, not the user id, to fetch the audit groups.
	 */
	private String loginUserGroupId;

	private String userLanguage;

	// 用户信息（登录查询的结果）
	private Map<String, String> userInfo;

	// 超级用户
	private boolean superUser;

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginUserGroupId() {
		return loginUserGroupId;
	}

	public void setLoginUserGroupId(String loginUserGroupId) {
		this.loginUserGroupId = loginUserGroupId;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		this.userLanguage = userLanguage;
	}

	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}
}
