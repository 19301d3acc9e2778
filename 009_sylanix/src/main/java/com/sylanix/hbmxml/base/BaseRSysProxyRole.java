/*
 * Abstract serializable base that pairs a user id with a proxy user id under its own record id,
 * all set together by the three-argument constructor.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRSysProxyRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String userProxyId;

	public BaseRSysProxyRole () {
	}

	public BaseRSysProxyRole (String id) {
		this.id = id;
	}

	public BaseRSysProxyRole (String id, String userId, String userProxyId) {
		this.id = id;
		this.userId = userId;
		this.userProxyId = userProxyId;
	}
}
