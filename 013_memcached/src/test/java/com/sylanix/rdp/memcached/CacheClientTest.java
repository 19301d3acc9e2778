/*
 * Tests CacheClient over XMemcachedManagerImpl with live servers. Type 1 is run against memcached
 * for save, read, delete and expiry. Type 2 is checked for save, read and flushAll. A server list
 * taken from ZooKeeper must fail when empty and be picked up again when its children change. Each
 * manager gets its type and servers, then initialize is called, before a client wraps it.
 */
package com.sylanix.rdp.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylanix.rdp.common.service.RDPZooKeeper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Op;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZKUtil;
import org.apache.zookeeper.ZooDefs.Ids;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

/**
 * Needs memcached on 127.0.0.1:11211.
 */
public class CacheClientTest {

	private CacheClient newClient(int type, XMemcachedManagerImpl manager) throws Exception {
		return newClient(type, manager, "127.0.0.1:11211");
	}

	private CacheClient newClient(int type, XMemcachedManagerImpl manager, String servers) throws Exception {
		// Type and servers must be set before initialize; with a zookeeper: server string and no
		// servers found, creating the client throws MemcachedException.
		manager.setType(type);
		manager.setServers(servers);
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
			// The entry saved with expiry 1 must be gone after a 2.5 second wait.
			Thread.sleep(2500);
			assertNull(cacheClient.get("CacheClientTestExpire"));
		} finally {
			// destroy runs in finally so the client's connections close even when an assertion
			// fails.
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

	private static ZooKeeper connectZooKeeper() throws Exception {
		// The constructor returns before the session is up, so the latch blocks until the watcher
		// sees SyncConnected; calls made earlier could fail with connection loss.
		final CountDownLatch latch = new CountDownLatch(1);
		ZooKeeper zk = new ZooKeeper("127.0.0.1:2181", 30000, new Watcher() {
			public void process(WatchedEvent event) {
				if (event.getState() == Event.KeeperState.SyncConnected)
					latch.countDown();
			}
		});
		latch.await();
		return zk;
	}

	/**
	 * "zookeeper:CacheClientTest"：地址取自/rdp/memcached-CacheClientTest的子节点，变化后重建客户端；
	 * 取不到地址时初始化失败。Needs ZooKeeper on 127.0.0.1:2181.
	 */
	@Test
	public void zooKeeperServersFollowChangesAndFailuresAreReported() throws Exception {
		String strPath = "/rdp/memcached-CacheClientTest";
		ZooKeeper zk = connectZooKeeper();
		// The client reads its servers through this separate static connection, while the test
		// writes nodes through zk.
		RDPZooKeeper.zooKeeper = connectZooKeeper();
		XMemcachedManagerImpl manager = new XMemcachedManagerImpl();
		try {
			try {
				// /rdp must exist before the child path can be created; an existing node is
				// ignored.
				zk.create("/rdp", new byte[0], Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			} catch (KeeperException.NodeExistsException e) {
			}
			// Removes nodes left by an earlier run so the first client finds no servers.
			if (zk.exists(strPath, false) != null)
				ZKUtil.deleteRecursive(zk, strPath);
			try {
				newClient(1, new XMemcachedManagerImpl(), "zookeeper:CacheClientTest");
				fail("no servers in ZooKeeper");
			} catch (MemcachedException e) {
			}

			zk.create(strPath, new byte[0], Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			// 先给一个没有memcached的端口，再换成在用的
			zk.create(strPath + "/1", "127.0.0.1:11299".getBytes(), Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			CacheClient cacheClient = newClient(1, manager, "zookeeper:CacheClientTest");
			// multi applies the delete and the create as one transaction, so a watcher never sees
			// an empty child list between them.
			zk.multi(Arrays.asList(Op.delete(strPath + "/1", -1),
					Op.create(strPath + "/2", "127.0.0.1:11211".getBytes(), Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT)));
			boolean bSaved = false;
			// The client is rebuilt after the watch event fires, so the test polls up to 50 times
			// at 200 ms, about 10 seconds, and ignores failed saves while the dead port is still
			// in use.
			for (int i = 0; i < 50 && !bSaved; i++) {
				Thread.sleep(200);
				try {
					bSaved = cacheClient.save("CacheClientTestZk", "v");
				} catch (MemcachedException e) {
				}
			}
			assertTrue(bSaved);
		} finally {
			RDPZooKeeper.zooKeeper.close();
			manager.destroy();
			if (zk.exists(strPath, false) != null)
				ZKUtil.deleteRecursive(zk, strPath);
			zk.close();
		}
	}
}
