/*
 * Thin subclass of BaseRSysProxyRole whose constructors delegate to the superclass and add nothing
 * else.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysProxyRole;

public class RSysProxyRole extends BaseRSysProxyRole {
	private static final long serialVersionUID = 1L;
	public RSysProxyRole(){};
    public RSysProxyRole(String Id){
        super(Id);
    }
    /**
     * Id, UserId and UserProxyId go to super in this order.
     */
    public RSysProxyRole(
			String Id, 
			String UserId, 
			String UserProxyId) {
		super(Id, UserId, UserProxyId);
	}
   

}
