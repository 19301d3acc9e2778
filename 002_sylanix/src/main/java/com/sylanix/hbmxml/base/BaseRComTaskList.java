/*
 * Abstract serializable base holding only an id, which the one-argument constructor sets.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRComTaskList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	public BaseRComTaskList () {
	}

	public BaseRComTaskList (String id) {
		this.id = id;
	}
}
