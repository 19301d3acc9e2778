package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysLog;

/**
 * @hibernate.class
 * By Generator 生成的类，请自定扩展类（RXXX）
 */
public  class RSysLog extends BaseRSysLog {
	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RSysLog () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RSysLog (
		java.lang.String logId) {

		super(
			logId);
	}

	/*[CONSTRUCTOR MARKER END]*/
}
