package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComTaskList;

public class RComTaskList extends BaseRComTaskList {

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComTaskList () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComTaskList (String id) {
		super(id);
	}

		/*[CONSTRUCTOR MARKER END]*/


}
