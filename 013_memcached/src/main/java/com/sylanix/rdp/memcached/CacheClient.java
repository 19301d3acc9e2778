/*
 * Thin wrapper that hands each cache operation to the IMemcachedManager given at construction.
 * Arguments and results pass through unchanged, and manager failures surface as
 * MemcachedException.
 */
package com.sylanix.rdp.memcached;

/**
 * 缓存客户端，通过IMemcachedManager存取缓存
 */
public class CacheClient {
	/**
	 * Set once by the constructor; a null manager only fails when a method is first called.
	 */
	private IMemcachedManager memcachedManager;

	public CacheClient(IMemcachedManager memcachedManager) {
		this.memcachedManager = memcachedManager;
	}

	public Object get(String key) throws MemcachedException {
		return memcachedManager.get(key);
	}

	public boolean save(String key, Object value) throws MemcachedException {
		return memcachedManager.set(key, value);
	}

	/**
	 * The expiry in seconds goes straight to the manager's three-argument set.
	 */
	public boolean save(String key, Object value, long expireInSeconds) throws MemcachedException {
		return memcachedManager.set(key, value, expireInSeconds);
	}

	public boolean delete(String key) throws MemcachedException {
		return memcachedManager.delete(key);
	}

	public boolean flushAll() throws MemcachedException {
		return memcachedManager.flushAll();
	}

	public int getServerNo() {
		return memcachedManager.getServerNo();
	}
}
