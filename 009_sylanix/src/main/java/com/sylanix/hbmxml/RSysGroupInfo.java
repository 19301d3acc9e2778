/*
 * Concrete subclass of BaseRSysGroupInfo that adds no fields or logic; each constructor only
 * delegates to the superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysGroupInfo;

public class RSysGroupInfo extends BaseRSysGroupInfo {
	private static final long serialVersionUID = 1L;
	public RSysGroupInfo(){};
    public RSysGroupInfo(String Id){
        super(Id);
    }
    /**
     * Passes all six arguments to super in their declared order.
     */
    public RSysGroupInfo(
			String Id, 
			String GroupFullName, 
			String GroupType, 
			boolean Delete, 
			String AddUser, 
			String UpdateUser) {
		super(Id, GroupFullName, GroupType, Delete,
				AddUser, UpdateUser);
	}
   

}
