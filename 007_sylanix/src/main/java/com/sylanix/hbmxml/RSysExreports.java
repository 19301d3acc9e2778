package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysExreports;

public class RSysExreports extends BaseRSysExreports {

	private static final long serialVersionUID = 1L;

	/**
	 * [构造函数] RSysExreports
	 * 
	 */
	public RSysExreports() {
		super();
	}

	/**
	 * [构造函数] RSysExreports
	 * 
	 * @param id
	 */
	public RSysExreports(String id) {
		super(id);
	}

	/**
	 * [构造函数] RSysExreports
	 * 
	 * @param id
	 * @param pageID
	 * @param reportID
	 */
	public RSysExreports(String id, String pageID, String reportID) {
		super(id, pageID, reportID);
	}

}
