/*
 * Concrete subclass of BaseRSysTreeframe with no added state; constructors delegate to the
 * superclass.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysTreeframe;

public class RSysTreeframe extends BaseRSysTreeframe {
	private static final long serialVersionUID = 1L;
	public RSysTreeframe(){};
    public RSysTreeframe(String Id){
        super(Id);
    }
    /**
     * Id and TreeInit are forwarded as given.
     */
    public RSysTreeframe(
			String Id, 
			String TreeInit) {
		super(Id, TreeInit);
	}
   

}
