package com.sylanix.rdp.memcached;

import java.util.List;

/**
 * 内存控制
 */
public interface IMemcachedManager {

	/**
	 * 根据Key获取对象
	 * 
	 * @param key
	 * @return
	 * @throws MemcachedException
	 */
	public Object get(String key) throws MemcachedException;

	/**
	 * 根据Key获取对象(List)
	 * 
	 * @param lisKey
	 * @return
	 * @throws MemcachedException
	 */
	public List<Object> gets(List<String> lisKey) throws MemcachedException;

	/**
	 * 添加对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	public boolean add(String key, Object value) throws MemcachedException;

	/**
	 * 添加对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	public boolean add(String key, Object value, long expireInSeconds) throws MemcachedException;

	/**
	 * 删除对象
	 * 
	 * @param key
	 * @return
	 * @throws MemcachedException
	 */
	public boolean delete(String key) throws MemcachedException;

	/**
	 * 替换对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	public boolean replace(String key, Object value) throws MemcachedException;

	/**
	 * 替换对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	public boolean replace(String key, Object value, long expireInSeconds) throws MemcachedException;

	/**
	 * 设置对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	public boolean set(String key, Object value) throws MemcachedException;

	/**
	 * 设置对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	public boolean set(String key, Object value, long expireInSeconds) throws MemcachedException;

	/**
	 * 清空
	 * 
	 * @return
	 * @throws MemcachedException
	 */
	public boolean flushAll() throws MemcachedException;

	/**
	 * 清空
	 * 
	 * @param sqlTypes
	 * @return
	 * @throws MemcachedException
	 */
	public boolean flushAll(String[] sqlTypes) throws MemcachedException;

	/**
	 * 初始化方法
	 * 
	 * @throws Exception
	 */
	public void initialize() throws Exception;

	/**
	 * 销毁方法
	 */
	public void destroy();

	/**
	 * 获取缓存类型
	 * 
	 * @return
	 */
	public int getType();

	/**
	 * 获取服务器序号
	 * 
	 * @return
	 */
	public int getServerNo();

	/**
	 * 服务器总数
	 * 
	 * @return
	 */
	public String getServerNum();

	/**
	 * 设置服务器总数
	 * 
	 * @param serverNum
	 */
	public void setServerNum(String serverNum);
}
