package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComTaskDefineDetail;

public class RComTaskDefineDetail extends BaseRComTaskDefineDetail {

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComTaskDefineDetail () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComTaskDefineDetail (String id) {
		super(id);
	}

		/*[CONSTRUCTOR MARKER END]*/


}
