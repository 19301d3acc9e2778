/*
 * Wraps caching behind IMemcachedManager in one of three modes chosen by the type field. Mode 2
 * keeps everything in a local Guava cache. Mode 1 writes to memcached servers through an
 * XMemcached client and keeps a one-second local Guava copy for single-key reads. Mode 0, which
 * any other value becomes after initialize, stores nothing, yet its writes still report success.
 * Servers, pool size, type and server count are set first, and initialize then builds the clients.
 * Memcached addresses come either from a comma-separated list or from ZooKeeper children, whose
 * watcher rebuilds the client on change.
 */
package com.sylanix.rdp.memcached;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.GetsResponse;
import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务器缓存相关操作
 */
public class XMemcachedManagerImpl implements IMemcachedManager {
	/**
	 * 无过期时间
	 */
	private final static int INFINITE_EXPIRE_TIME = 29 * 24 * 60 * 60;

	/**
	 * Guava 过期时间
	 */
	private final static int GUAVA_EXPIRE_TIME = 1800;

	/**
	 * Log
	 */
	private static final Logger log = LoggerFactory.getLogger(XMemcachedManagerImpl.class);

	/**
	 * 连接池大小
	 */
	private int connSize = 5;

	/**
	 * 服务器地址
	 */
	private String servers;

	/**
	 * 内存客户端
	 */
	private volatile MemcachedClient client = null;

	/**
	 * Guava客户端
	 */
	private Cache<Object, Object> guaCache = null;

	/**
	 * 内存客户端初始化
	 */
	private MemcachedClientBuilder builder;

	/**
	 * 内存类型
	 */
	private int mType;

	/**
	 * 服务器序号
	 */
	private int serverNo = 1;

	/**
	 * 服务器总数
	 */
	private int nServerNum = 9;

	/**
	 * 服务器总数
	 */
	private String serverNum = "9";

	/**
	 * 获取对象
	 * 
	 * @param lisKey
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public List<Object> gets(List<String> lisKey) throws MemcachedException {
		// Returns one entry per requested key, in the same order, with null where a key is absent,
		// and repeated entries for duplicated keys. Mode 2 reads only the local cache. Mode 1 asks
		// memcached in one batch and skips the local copy. Mode 0 returns an empty list.
		try {
			List<Object> lisReturn = new ArrayList<>();
			if (mType == 2) {
				for (String key : lisKey) {
					lisReturn.add(guaCache.getIfPresent(key));
				}
			} else if (mType == 1) {
				// Keys missing on the servers are simply absent from the returned map, and the
				// loop below turns them into nulls.
				Map<String, GetsResponse<Object>> mapReturn = client.gets(lisKey);
				for (String key : lisKey) {
					GetsResponse<Object> cacheData = mapReturn.get(key);
					if (cacheData != null)
						lisReturn.add(cacheData.getValue());
					else
						lisReturn.add(null);
				}
			}
			return lisReturn;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag cleared by the exception so callers further up can still
			// see the interruption.
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 获取对象
	 * 
	 * @param key
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public Object get(String key) throws MemcachedException {
		// Unlike the other operations, any failure here, such as a timeout or a null client,
		// yields null instead of an exception, so callers cannot tell a miss from an error.
		try {
			Object objReturn = null;
			if (mType == 2) {
				objReturn = guaCache.getIfPresent(key);
			} else if (mType == 1) {
				// Mode 1 checks the one-second local copy first and only goes to memcached on a
				// miss.
				objReturn = guaCache.getIfPresent(key);
				if (objReturn == null) {
					objReturn = client.get(key);
					// Only non-null results are stored locally, since a Guava cache rejects null
					// values; a remote miss is therefore asked of the server again on every call.
					if (objReturn != null)
						guaCache.put(key, objReturn);
				}
			}
			return objReturn;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 添加对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean add(String key, Object value) throws MemcachedException {

		try {
			boolean bAdd = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bAdd = true;
			} else if (mType == 1) {
				// INFINITE_EXPIRE_TIME is 29 days, 2,505,600 seconds, which stays below the 30-day
				// limit past which memcached reads an expiry as an absolute Unix time. Memcached
				// add reports false when the key already exists.
				bAdd = client.add(key, INFINITE_EXPIRE_TIME, value);
				// Dropping the local copy after every remote write, successful or not, makes the
				// next get fetch the server value instead of a copy up to one second old.
				guaCache.invalidate(key);
			} else {
				bAdd = true;
			}
			return bAdd;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 添加对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean add(String key, Object value, long expireInSeconds) throws MemcachedException {
		try {
			boolean bAdd = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bAdd = true;
			} else if (mType == 1) {
				// The long is narrowed to int, so only expiries that fit in an int reach the
				// server unchanged; the 30-day rule applies to this value too.
				bAdd = client.add(key, (int) expireInSeconds, value);
				guaCache.invalidate(key);
			} else {
				bAdd = true;
			}
			return bAdd;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 删除对象
	 * 
	 * @param key
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean delete(String key) throws MemcachedException {
		try {
			boolean bDelete = false;
			if (mType == 2) {
				guaCache.invalidate(key);
				bDelete = true;
			} else if (mType == 1) {
				// Reports whether memcached removed the key; the local copy is dropped either way.
				bDelete = client.delete(key);
				guaCache.invalidate(key);
			} else {
				bDelete = true;
			}
			return bDelete;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 替换对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean replace(String key, Object value) throws MemcachedException {
		try {
			boolean bReplace = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bReplace = true;
			} else if (mType == 1) {
				// Memcached replace succeeds only when the key already exists, whereas mode 2
				// stores the value whether or not it was present.
				bReplace = client.replace(key, INFINITE_EXPIRE_TIME, value);
				guaCache.invalidate(key);
			} else {
				bReplace = true;
			}
			return bReplace;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 替换对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean replace(String key, Object value, long expireInSeconds) throws MemcachedException {

		try {
			boolean bReplace = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bReplace = true;
			} else if (mType == 1) {
				bReplace = client.replace(key, (int) expireInSeconds, value);
				guaCache.invalidate(key);
			} else {
				bReplace = true;
			}
			return bReplace;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 设置对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean set(String key, Object value) throws MemcachedException {

		try {
			boolean bSet = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bSet = true;
			} else if (mType == 1) {
				// doInitialize uses this path to store the shared server counter with the 29-day
				// expiry.
				bSet = client.set(key, INFINITE_EXPIRE_TIME, value);
				guaCache.invalidate(key);
			} else {
				bSet = true;
			}
			return bSet;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 设置对象
	 * 
	 * @param key
	 * @param value
	 * @param expireInSeconds
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean set(String key, Object value, long expireInSeconds) throws MemcachedException {

		try {
			boolean bSet = false;
			if (mType == 2) {
				guaCache.put(key, value);
				bSet = true;
			} else if (mType == 1) {
				bSet = client.set(key, (int) expireInSeconds, value);
				guaCache.invalidate(key);
			} else {
				bSet = true;
			}
			return bSet;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 清空
	 * 
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean flushAll() throws MemcachedException {
		try {
			boolean bFlush = false;
			if (mType == 2) {
				guaCache.invalidateAll();
				bFlush = true;
			} else if (mType == 1) {
				// Clears every key on all connected memcached servers, not only this process's
				// entries, and then the local copy.
				client.flushAll();
				guaCache.invalidateAll();
				bFlush = true;
			} else {
				bFlush = true;
			}
			return bFlush;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 清空
	 * 
	 * @param sqlTypes
	 * @return
	 * @throws MemcachedException
	 */
	@Override
	public boolean flushAll(String[] sqlTypes) throws MemcachedException {

		try {
			boolean bFlush = false;
			if (mType == 2) {
				guaCache.invalidateAll();
				bFlush = true;
			} else if (mType == 1) {
				client.flushAll();
				guaCache.invalidateAll();
				bFlush = true;
			} else {
				bFlush = true;
			}
			return bFlush;
		} catch (TimeoutException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		} catch (net.rubyeye.xmemcached.exception.MemcachedException e) {
			log.error("Memcached client error", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * 初始化方法
	 */
	@Override
	public void initialize() throws MemcachedException {
		try {
			// Normalizes any unknown type to 0, the mode in which nothing is stored, so later type
			// checks only ever see 0, 1 or 2.
			if (mType != 0 && mType != 1 && mType != 2)
				mType = 0;
			doInitialize();
		} catch (Exception e) {
			log.error("Failed to init memcache client", e);
			throw new MemcachedException(e);
		}
	}

	/**
	 * In mode 1, servers must already be set, or the indexOf call fails and initialize reports the
	 * error.
	 */
	protected void doInitialize() throws IOException {
		if (mType == 2) {
			// 初始化Guva客户端
			guaCache = CacheBuilder.newBuilder().expireAfterWrite(GUAVA_EXPIRE_TIME, TimeUnit.SECONDS).maximumSize(1000).build();
		} else if (mType == 1) {
			// 初始化Memcached客户端
			if (servers.indexOf("zookeeper") >= 0) {
				// Any server string containing "zookeeper" takes the ZooKeeper path, wherever the
				// word appears.
				initByZooKeeper();
			} else {
				// AddrUtil parses whitespace-separated host:port entries, so
				// "hostA:11211,hostB:11211" becomes "hostA:11211 hostB:11211".
				builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(servers.replaceAll(",", " ")));
				builder.setConnectionPoolSize(connSize);
				try {
					client = builder.build();
				} catch (IOException e) {
					throw e;
				}
			}
			// 初始化Guva客户端
			guaCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.SECONDS).maximumSize(1000).build();
			// 设置服务器序号
			try {
				// Claims a rotating server number through a counter shared by every process using
				// the same servers. With nServerNum 9, a stored 4 becomes 5, and a stored 9
				// becomes 10, exceeds 9 and wraps to 1. A missing value or a failed read (get
				// returns null) gives 1.
				Integer cacheSeq = (Integer) get("__RDP_CACHE_SQL");
				if (cacheSeq != null)
					cacheSeq += 1;
				else
					cacheSeq = 1;

				if (cacheSeq > nServerNum)
					cacheSeq = 1;

				// serverNo is assigned before the counter is written back, so a failing set still
				// leaves this process with the new number; a failure before this line keeps the
				// default 1.
				serverNo = cacheSeq;
				set("__RDP_CACHE_SQL", cacheSeq);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过ZooKeeper获取Memcached服务器地址
	 */
	@SuppressWarnings("unchecked")
	private void initByZooKeeper() throws IOException {
		try {
			String flag = "";
			// The part after the first colon names a sub-path. For example, "zookeeper:prod" reads
			// the children of "/rdp/memcached-prod", while a string without a colon reads
			// "/rdp/memcached".
			int nIndex = servers.indexOf(":");
			if (nIndex > 0)
				flag = "-" + servers.substring(nIndex + 1);
			flag = flag.trim();
			// The class is loaded by name through reflection and instantiated with newInstance, so
			// it needs a public no-argument constructor and a getChildren(String, Watcher) method
			// returning the child names.
			Class<?> rdpZooKeeper = Class.forName("com.sylanix.rdp.common.service.RDPZooKeeper").newInstance().getClass();
			Method method = rdpZooKeeper.getMethod("getChildren", String.class, Watcher.class);
			// ZooKeeper watches fire once, so passing the watcher here arms it for the next
			// change; since the watcher calls this method again, each rebuild re-arms it.
			List<String> lisServers = (List<String>) method.invoke(rdpZooKeeper.newInstance(), "/rdp/memcached" + flag, watcher);
			// servers保留ZooKeeper设置，监听触发时按它再取路径
			String strServers = "";
			// Each child name is taken as one address entry, possibly itself comma-separated.
			// Joining them with spaces gives the form AddrUtil parses.
			for (String memServers : lisServers) {
				strServers += " " + memServers;
			}
			strServers = strServers.trim();
			builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(strServers.replaceAll(",", " ")));
			builder.setConnectionPoolSize(connSize);
			// 新客户端建好后再替换并关闭旧客户端
			MemcachedClient oldClient = client;
			// client is volatile, so other threads use the new client as soon as it is assigned.
			client = builder.build();
			if (oldClient != null)
				oldClient.shutdown();
		} catch (Exception e) {
			// Every failure, reflection errors included, surfaces as an IOException; a failure
			// before the new client is built leaves the old one in use.
			throw new IOException("Failed to get memcached servers from ZooKeeper", e);
		}
	}

	/**
	 * ZooKeeper监听对象
	 */
	private Watcher watcher = new Watcher() {
		@Override
		public void process(WatchedEvent event) {
			log.debug("Memcached配置-ZooKeeper值发生变化！");
			try {
				// Rebuilds the client from the current child list whenever the watch fires; errors
				// are only logged because process cannot throw them.
				initByZooKeeper();
			} catch (IOException e) {
				log.error("Failed to init memcache client", e);
			}
		}
	};

	/**
	 * 销毁方法
	 */
	@Override
	public void destroy() {
		// Clears and drops the local cache before shutting down the client; an IOException from
		// shutdown is only logged.
		try {
			if (guaCache != null) {
				guaCache.invalidateAll();
				guaCache = null;
			}
			if (client != null) {
				client.shutdown();
				client = null;
			}
		} catch (IOException e) {
			log.error("Failed to destroy memcached client", e);
		}
	}

	/**
	 * 设置服务器地址
	 * 
	 * @param servers
	 */
	public void setServers(String servers) {
		// Either a comma-separated host:port list or a string containing "zookeeper"; doInitialize
		// reads it.
		this.servers = servers;
	}

	/**
	 * 设置连接池
	 * 
	 * @param connSize
	 */
	public void setConnSize(int connSize) {
		// Read only when a client is built, so a change after initialize applies only at the next
		// ZooKeeper-driven rebuild.
		this.connSize = connSize;
	}

	/**
	 * 设置内存类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// The data methods read this at once, but the clients are only built by initialize, so the
		// type must be set before it for the matching clients to exist.
		this.mType = type;
	}

	/**
	 * 获取内存类型
	 * 
	 * @return
	 */
	@Override
	public int getType() {
		return mType;
	}

	/**
	 * 获取服务器序号
	 * 
	 * @return
	 */
	@Override
	public int getServerNo() {
		// Stays 1 unless mode 1 initialization claimed a number from the shared counter.
		return serverNo;
	}

	/**
	 * 设置服务器总数
	 * 
	 * @param serverNum
	 */
	@Override
	public void setServerNum(String serverNum) {
		// The string is stored before parsing, so a non-numeric value changes what getServerNum
		// returns while nServerNum keeps its previous count and the parse error is ignored.
		try {
			this.serverNum = serverNum;
			nServerNum = Integer.parseInt(serverNum);
		} catch (Exception e) {
		}
	}

	/**
	 * 服务器总数
	 * 
	 * @return
	 */
	@Override
	public String getServerNum() {
		return serverNum;
	}
}
