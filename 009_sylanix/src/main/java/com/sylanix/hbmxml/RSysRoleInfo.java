/*
 * Concrete subclass of BaseRSysRoleInfo adding no fields or logic; each constructor delegates to
 * the superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysRoleInfo;

public class RSysRoleInfo extends BaseRSysRoleInfo {
	private static final long serialVersionUID = 1L;
	public RSysRoleInfo(){};
    public RSysRoleInfo(String Id){
        super(Id);
    }
    /**
     * Forwards Id, RoleName, the Delete flag, AddUser and UpdateUser in order.
     */
    public RSysRoleInfo(
			String Id, 
			String RoleName, 
			boolean Delete, 
			String AddUser, 
			String UpdateUser) {
		super(Id, RoleName, Delete, AddUser, UpdateUser);
	}
   

}
