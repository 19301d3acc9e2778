/*
 * Concrete subclass of BaseRSysResourceInfo adding no behavior; construction is handed to the
 * superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysResourceInfo;

public class RSysResourceInfo extends BaseRSysResourceInfo {
	private static final long serialVersionUID = 1L;
	public RSysResourceInfo(){};
    public RSysResourceInfo(String Id){
        super(Id);
    }
    /**
     * Forwards Id, FuncId and ResourceName to super in that order.
     */
    public RSysResourceInfo(
			String Id, 
			String FuncId, 
			String ResourceName) {
		super(Id, FuncId, ResourceName);
	}
    
}
