package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysExform;

public class RSysExform extends BaseRSysExform {

	private static final long serialVersionUID = 1L;

	/**
	 * [构造函数] RSysExform
	 * 
	 */
	public RSysExform() {
		super();
	}

	/**
	 * [构造函数] RSysExform
	 * 
	 * @param id
	 */
	public RSysExform(String id) {
		super(id);
	}

	/**
	 * [构造函数] RSysExform
	 * 
	 * @param id
	 * @param pageID
	 * @param reportID
	 * @param colName
	 */
	public RSysExform(String id, String pageID, String reportID, String colName) {
		super(id, pageID, reportID, colName);
	}

}
