/*
 * Abstract serializable base holding only a log id; the one-argument constructor sets it, and the
 * other leaves it null.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logId;

	public BaseRSysLog () {
	}

	public BaseRSysLog (String logId) {
		this.logId = logId;
	}
}
