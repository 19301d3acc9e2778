/*
 * Abstract serializable base for a resource record that links a resource name to a function id,
 * all set by the three-argument constructor.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysResourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String funcId;
	private String id;
	private String resourceName;

	public BaseRSysResourceInfo () {
	}

	public BaseRSysResourceInfo (String id) {
		this.id = id;
	}

	public BaseRSysResourceInfo (String id, String funcId, String resourceName) {
		this.id = id;
		this.funcId = funcId;
		this.resourceName = resourceName;
	}
}
