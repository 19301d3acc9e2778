/*
 * Concrete subclass of BaseRSysRoleFunction with no added state; constructors delegate to the
 * superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysRoleFunction;

public class RSysRoleFunction extends BaseRSysRoleFunction {
	private static final long serialVersionUID = 1L;
	public RSysRoleFunction(){};
    public RSysRoleFunction(String Id){
        super(Id);
    }
    /**
     * Id, RoleId and FuncId pass to super in this order.
     */
    public RSysRoleFunction(
			String Id, 
			String RoleId, 
			String FuncId) {
		super(Id, RoleId, FuncId);
	}
   

}
