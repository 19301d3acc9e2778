/*
 * Concrete subclass of BaseRSysUserData adding no behavior; each constructor delegates to the
 * superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysUserData;

public class RSysUserData extends BaseRSysUserData {
	private static final long serialVersionUID = 1L;
	public RSysUserData(){};
    public RSysUserData(String Id){
        super(Id);
    }
    /**
     * Forwards Id, UserId, DataPermissionsType and DataValue to super in order.
     */
    public RSysUserData(
			String Id, 
			String UserId, 
			String DataPermissionsType, 
			String DataValue) {
		super(Id, UserId, DataPermissionsType, DataValue);
	}
   

}
