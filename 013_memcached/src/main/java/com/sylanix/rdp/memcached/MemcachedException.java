/*
 * Checked exception that wraps the underlying cause of a failed cache operation.
 */
package com.sylanix.rdp.memcached;

/**
 * 缓存操作异常
 */
public class MemcachedException extends Exception {
	private static final long serialVersionUID = 1L;

	public MemcachedException(Throwable cause) {
		super(cause);
	}
}
