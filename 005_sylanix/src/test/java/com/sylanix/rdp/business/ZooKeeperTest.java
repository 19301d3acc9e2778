/*
 * Checks that a setting whose value is "zookeeper" is read from nodes under /rdp, and that
 * RabbitMQUtil follows changes under /rdp/rabbitmq. Each test writes the nodes through a direct
 * client with put, then builds the objects or Spring context that read them. System properties set
 * by a test are cleared in finally, so later contexts see the defaults.
 */
package com.sylanix.rdp.business;

import static org.junit.Assert.assertEquals;

import com.sylanix.rdp.common.context.RabbitMQUtil;
import com.sylanix.rdp.common.datasource.DataSource;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.RDPZooKeeper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 设置值为 zookeeper 时从 ZooKeeper（rdp.zookeeper.servers）读取：/rdp/jdbcurl 的数据，/rdp/rabbitmq 子节点的数据
 */
public class ZooKeeperTest {

	/**
	 * Creates the node as persistent with an open ACL, or overwrites its data with version -1,
	 * which matches any version. ZooKeeper needs the parent to exist, so callers write /rdp before
	 * its children.
	 */
	private static void put(ZooKeeper zk, String path, String value) throws Exception {
		if (zk.exists(path, false) == null)
			zk.create(path, value.getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
		else
			zk.setData(path, value.getBytes(), -1);
	}

	@Test
	public void settingsReadFromZooKeeper() throws Exception {
		ZooKeeper zk = new ZooKeeper(RDPUtil.getAppProperties("rdp.zookeeper.servers"), 30000, event -> {});
		String strUrl = RDPUtil.getAppProperties("jdbc.url");
		put(zk, "/rdp", "");
		put(zk, "/rdp/jdbcurl", strUrl);
		put(zk, "/rdp/rabbitmq", "");
		put(zk, "/rdp/rabbitmq/server1", "127.0.0.1:5672");
		zk.close();

		DataSource dataSource = new DataSource();
		dataSource.setJdbcUrl("zookeeper");
		assertEquals(strUrl, dataSource.getJdbcUrl());
		// The child node is named server1, yet the expected list holds its data, so getChildren
		// yields the children's values.
		assertEquals(Arrays.asList("127.0.0.1:5672"), new RDPZooKeeper().getChildren("/rdp/rabbitmq", null));

		// 连接工厂与 RabbitMQUtil 一样取 /rdp/rabbitmq 下的服务器
		System.setProperty("rdp.business.rabbitmq.hosts", "zookeeper");
		// The context is built after the property is set, so its connection factory takes its
		// hosts from ZooKeeper. sendMsgAndWait then shows that messages travel over that
		// connection.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		try {
			assertEquals("[{T_NUM=1}]", BusinessTest.sendMsgAndWait(context, "9004"));
		} finally {
			context.close();
			System.clearProperty("rdp.business.rabbitmq.hosts");
		}
	}

	private static int consumers(RabbitAdmin admin) {
		Properties props = admin.getQueueProperties("rdp.ZooKeeperTest");
		// Zero while the queue does not exist; otherwise the broker's consumer count.
		return props == null ? 0 : (Integer) props.get(RabbitAdmin.QUEUE_CONSUMER_COUNT);
	}

	/** /rdp/rabbitmq 的服务器变化后 RabbitMQUtil 重建连接，已启动的队列监听在新连接上继续 */
	@Test
	public void listenersGoOnAfterServersChange() throws Exception {
		ZooKeeper zk = new ZooKeeper(RDPUtil.getAppProperties("rdp.zookeeper.servers"), 30000, event -> {});
		put(zk, "/rdp", "");
		put(zk, "/rdp/rabbitmq", "");
		put(zk, "/rdp/rabbitmq/server1", "127.0.0.1:5672");
		System.setProperty("rdp.business.rabbitmq.hosts", "zookeeper");
		System.setProperty("rdp.business.type", "remote");
		System.setProperty("rdp.business.rabbitmq.queues", "ZooKeeperTest");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		RabbitAdmin admin = new RabbitAdmin((ConnectionFactory) context.getBean("rabbitConnectionFactory"));
		// controller is a static field read with get(null); a different object there marks a
		// rebuilt connection.
		Field controller = RabbitMQUtil.class.getDeclaredField("controller");
		controller.setAccessible(true);
		Object oldController = null;
		try {
			((RabbitMQUtil) context.getBean("RabbitMQUtil")).startListen();
			oldController = controller.get(null);
			// Adding server2 changes the server list. The loops wait up to 40 × 250 ms, 10 seconds
			// each, first for the controller to be replaced, then for a consumer on
			// rdp.ZooKeeperTest.
			put(zk, "/rdp/rabbitmq/server2", "127.0.0.1:5672");
			for (int i = 0; i < 40 && controller.get(null) == oldController; i++) {
				Thread.sleep(250);
			}
			for (int i = 0; i < 40 && consumers(admin) < 1; i++) {
				Thread.sleep(250);
			}
			// Exactly one consumer: the listener moved to the new connection and was not doubled.
			assertEquals(1, consumers(admin));
		} finally {
			System.clearProperty("rdp.business.rabbitmq.hosts");
			System.clearProperty("rdp.business.type");
			System.clearProperty("rdp.business.rabbitmq.queues");
			// 删除节点后按缺省的服务器重建，不再监听
			oldController = controller.get(null);
			zk.delete("/rdp/rabbitmq/server2", -1);
			zk.close();
			for (int i = 0; i < 40 && controller.get(null) == oldController; i++) {
				Thread.sleep(250);
			}
			admin.deleteQueue("rdp.ZooKeeperTest");
			context.close();
		}
	}
}
