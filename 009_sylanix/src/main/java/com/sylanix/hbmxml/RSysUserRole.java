/*
 * Thin subclass of BaseRSysUserRole whose constructors delegate to the superclass and add nothing
 * else.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysUserRole;

public class RSysUserRole extends BaseRSysUserRole {
	private static final long serialVersionUID = 1L;
	public RSysUserRole(){};
    public RSysUserRole(String Id){
        super(Id);
    }
    /**
     * Id, UserId and RoleId pass to super in this order.
     */
    public RSysUserRole(
			String Id, 
			String UserId, 
			String RoleId) {
		super(Id, UserId, RoleId);
	}
   

}
