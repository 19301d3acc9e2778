/*
 * Integration checks that need the application properties, a live database and a reachable
 * ZooKeeper. A DataSource given DES-encrypted credentials must still open a valid connection. The
 * shared ZooKeeper client must serve reads again after its handle is closed. QueryDataController
 * must refuse SQL queries until the session carries a login user.
 */
package com.sylanix.rdp.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.controller.QueryDataController;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.RDPZooKeeper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class DataSourceTest {

	@Test
	public void connectsWithDesEncryptedUserAndPassword() throws Exception {
		DataSource dataSource = new DataSource();
		dataSource.setDriverClass(RDPUtil.getAppProperties("jdbc.driver"));
		dataSource.setJdbcUrl(RDPUtil.getAppProperties("jdbc.url"));
		// Username and password go in as Base64 DES ciphertext from desEncrypt, so the connection
		// below only validates if DataSource decrypts them with the same key.
		dataSource.setUsername(desEncrypt(RDPUtil.getAppProperties("jdbc.username")));
		dataSource.setPassword(desEncrypt(RDPUtil.getAppProperties("jdbc.password")));
		try (Connection conn = dataSource.getConnection()) {
			// isValid waits at most 5 seconds for the driver's check.
			assertTrue(conn.isValid(5));
		} finally {
			dataSource.close();
		}
	}

	@Test
	public void zooKeeperReconnectsAfterSessionEnds() throws Exception {
		RDPZooKeeper rdpZooKeeper = new RDPZooKeeper();
		assertEquals("", rdpZooKeeper.getData("/", null));
		// 会话过期后客户端为 CLOSED，与关闭后相同
		Field field = RDPZooKeeper.class.getDeclaredField("zooKeeper");
		// zooKeeper is a static field, so get(null) reads it; closing that shared client means the
		// next getData has to work with a closed handle.
		field.setAccessible(true);
		((ZooKeeper) field.get(null)).close();
		assertEquals("", rdpZooKeeper.getData("/", null));
	}

	@Test
	public void queryDataBySqlOnlyForLoggedInUser() throws Exception {
		// The controller is built with new rather than taken from the context, yet the context is
		// still started for the query path and closed in finally.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			QueryDataController controller = new QueryDataController();
			MockHttpSession session = new MockHttpSession();
			MockHttpServletResponse response = new MockHttpServletResponse();
			// With no LoginUser attribute the call returns null and sets status 403. Once the
			// attribute is set, the same SQL yields row maps keyed by column alias, so row 0 maps
			// V to x.
			assertNull(controller.queryDataBySql("SELECT 'x' V", session, response));
			assertEquals(403, response.getStatus());
			session.setAttribute("LoginUser", "user");
			assertEquals("x", controller.queryDataBySql("SELECT 'x' V", session, new MockHttpServletResponse()).get(0).get("V"));
		} finally {
			context.close();
		}
	}

	/**
	 * Encrypts UTF-8 bytes with a fixed DES key, using the provider's default mode and padding for
	 * "DES", then Base64-encodes the result.
	 */
	private static String desEncrypt(String strValue) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("changeme".getBytes(StandardCharsets.UTF_8))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(strValue.getBytes(StandardCharsets.UTF_8)));
	}
}
