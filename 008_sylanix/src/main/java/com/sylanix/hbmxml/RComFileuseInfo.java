package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComFileuseInfo;

/**
 * 文件使用信息
 */
public class RComFileuseInfo extends BaseRComFileuseInfo {

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComFileuseInfo () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComFileuseInfo(java.lang.String id) {
		super(id);
	}

/*[CONSTRUCTOR MARKER END]*/


}
