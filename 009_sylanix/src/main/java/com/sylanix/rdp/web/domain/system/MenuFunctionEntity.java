/*
 * Plain bean for one menu function row, holding its id, display name and parent id, with one
 * getter and setter per field and no other logic.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 菜单功能（R_SYS_MENU_FUNCTION）
 */
public class MenuFunctionEntity {

	private String funcId;

	private String funcName;

	private String parentId;

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
