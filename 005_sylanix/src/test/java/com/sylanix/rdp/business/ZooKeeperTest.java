package com.sylanix.rdp.business;

import static org.junit.Assert.assertEquals;

import com.sylanix.rdp.common.datasource.DataSource;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.RDPZooKeeper;

import java.util.Arrays;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 设置值为 zookeeper 时从 ZooKeeper（rdp.zookeeper.servers）读取：/rdp/jdbcurl 的数据，/rdp/rabbitmq 子节点的数据
 */
public class ZooKeeperTest {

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
		assertEquals(Arrays.asList("127.0.0.1:5672"), new RDPZooKeeper().getChildren("/rdp/rabbitmq", null));

		// 连接工厂与 RabbitMQUtil 一样取 /rdp/rabbitmq 下的服务器
		System.setProperty("rdp.business.rabbitmq.hosts", "zookeeper");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		try {
			assertEquals("[{T_NUM=1}]", BusinessTest.sendMsgAndWait(context, "9004"));
		} finally {
			context.close();
			System.clearProperty("rdp.business.rabbitmq.hosts");
		}
	}
}
