/*
 * Concrete subclass of BaseRSysMenuFunction with no added state; its constructors delegate to the
 * superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysMenuFunction;

import java.math.BigDecimal;

public class RSysMenuFunction extends BaseRSysMenuFunction {
	private static final long serialVersionUID = 1L;
	public RSysMenuFunction(){};
    public RSysMenuFunction(String Id){
        super(Id);
    }
    /**
     * FuncLevel and Sort arrive as BigDecimal and are forwarded unchanged with Id and FuncName.
     */
    public RSysMenuFunction(
			String Id, 
			String FuncName, 
			BigDecimal FuncLevel, 
			BigDecimal Sort) {
		super(Id, FuncName, FuncLevel, Sort);
	}
    
}
