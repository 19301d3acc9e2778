/*
 * Thin subclass of BaseRSysRoleResource whose constructors delegate to the superclass and add
 * nothing else.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysRoleResource;

public class RSysRoleResource extends BaseRSysRoleResource {
	private static final long serialVersionUID = 1L;
	public RSysRoleResource(){};
    public RSysRoleResource(String Id){
        super(Id);
    }
    /**
     * Id, RoleId and ResourceId pass to super in this order.
     */
    public RSysRoleResource(
			String Id, 
			String RoleId, 
			String ResourceId) {
		super(Id, RoleId, ResourceId);
	}
   

}
