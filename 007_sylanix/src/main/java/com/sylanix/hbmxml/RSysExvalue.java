package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysExvalue;

public class RSysExvalue extends BaseRSysExvalue {

	private static final long serialVersionUID = 1L;

	/**
	 * [构造函数] RSysExvalue
	 * 
	 */
	public RSysExvalue() {
		super();
	}

	/**
	 * [构造函数] RSysExvalue
	 * 
	 * @param bizId
	 */
	public RSysExvalue(String bizId) {
		super(bizId);
	}

	/**
	 * [构造函数] RSysExvalue
	 * 
	 * @param bizId
	 * @param extColValue
	 */
	public RSysExvalue(String bizId, String extColValue) {
		super(bizId, extColValue);
	}

}
