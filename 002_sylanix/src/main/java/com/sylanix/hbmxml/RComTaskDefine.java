package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComTaskDefine;

public class RComTaskDefine extends BaseRComTaskDefine {

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComTaskDefine () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComTaskDefine (String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public RComTaskDefine (
		java.lang.String id,
		boolean delete,
		java.lang.String addUser,
		java.lang.String updateUser) {

		super (
			id,
			delete,
			addUser,
			updateUser);
	}

		/*[CONSTRUCTOR MARKER END]*/


}
