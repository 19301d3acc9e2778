/*
 * Concrete entity for a sequence record identified by a string id; both constructors only delegate
 * to the base class.
 */
package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRSysSequence;

/**
 * 序列表
 */
public class RSysSequence extends BaseRSysSequence {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public RSysSequence () {
		super();
	}

	/**
	 * Constructor
	 */
	public RSysSequence (
		 String sequenceId
		) {
		super(
			 sequenceId
		);
	}

}
