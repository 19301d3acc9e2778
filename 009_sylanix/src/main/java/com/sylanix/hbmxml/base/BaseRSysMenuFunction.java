/*
 * Abstract serializable base for a menu function record with id, name, level and sort order. Level
 * and sort are BigDecimal objects, so they stay null until a constructor sets them.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;
import java.math.BigDecimal;

public abstract class BaseRSysMenuFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	private BigDecimal funcLevel;
	private String funcName;
	private String id;
	private BigDecimal sort;

	public BaseRSysMenuFunction () {
	}

	public BaseRSysMenuFunction (String id) {
		this.id = id;
	}

	public BaseRSysMenuFunction (String id, String funcName, BigDecimal funcLevel, BigDecimal sort) {
		this.id = id;
		this.funcName = funcName;
		this.funcLevel = funcLevel;
		this.sort = sort;
	}
}
