package com.sylanix.rdp.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Needs memcached on 127.0.0.1:11211.
 */
public class CacheClientTest {

	private CacheClient newClient(int type, XMemcachedManagerImpl manager) {
		manager.setType(type);
		manager.setServers("127.0.0.1:11211");
		manager.initialize();
		return new CacheClient(manager);
	}

	@Test
	public void memcachedSavesReadsDeletesAndExpires() throws Exception {
		XMemcachedManagerImpl manager = new XMemcachedManagerImpl();
		CacheClient cacheClient = newClient(1, manager);
		try {
			assertTrue(cacheClient.getServerNo() >= 1);
			cacheClient.save("CacheClientTest", "v1");
			assertEquals("v1", cacheClient.get("CacheClientTest"));
			cacheClient.delete("CacheClientTest");
			assertNull(cacheClient.get("CacheClientTest"));

			cacheClient.save("CacheClientTestExpire", "v2", 1L);
			Thread.sleep(2500);
			assertNull(cacheClient.get("CacheClientTestExpire"));
		} finally {
			manager.destroy();
		}
	}

	@Test
	public void guavaKeepsValuesInProcess() throws Exception {
		CacheClient cacheClient = newClient(2, new XMemcachedManagerImpl());
		cacheClient.save("k", "v");
		assertEquals("v", cacheClient.get("k"));
		cacheClient.flushAll();
		assertNull(cacheClient.get("k"));
	}
}
