/*
 * Thin subclass of BaseRSysRoleDataConfig whose constructors delegate to the superclass and add
 * nothing else.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysRoleDataConfig;

public class RSysRoleDataConfig extends BaseRSysRoleDataConfig {
	private static final long serialVersionUID = 1L;
	public RSysRoleDataConfig(){};
    public RSysRoleDataConfig(String Id){
        super(Id);
    }
    /**
     * Id and RoleDataSql are forwarded as given.
     */
    public RSysRoleDataConfig(
			String Id, 
			String RoleDataSql) {
		super(Id, RoleDataSql);
	}
   

}
