package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComTaskSuggest;

public class RComTaskSuggest extends BaseRComTaskSuggest {

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComTaskSuggest () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComTaskSuggest (String id) {
		super(id);
	}

		/*[CONSTRUCTOR MARKER END]*/


}
