/*
 * Link between a role and a menu function; it inherits the link id and role id and adds the
 * function id.
 */
package com.sylanix.rdp.web.domain.system;

/**
 * 角色菜单（R_SYS_ROLE_FUNCTION）
 */
public class RoleFunctionInfoEntity extends RoleRelativeEntity {

	private String funcId;

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}
}
