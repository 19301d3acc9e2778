package com.sylanix.rdp.common.datasource;

import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.service.RDPUtil;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

public class DataSourceTest {

	@Test
	public void connectsWithDesEncryptedUserAndPassword() throws Exception {
		DataSource dataSource = new DataSource();
		dataSource.setDriverClass(RDPUtil.getAppProperties("jdbc.driver"));
		dataSource.setJdbcUrl(RDPUtil.getAppProperties("jdbc.url"));
		dataSource.setUsername(desEncrypt(RDPUtil.getAppProperties("jdbc.username")));
		dataSource.setPassword(desEncrypt(RDPUtil.getAppProperties("jdbc.password")));
		try (Connection conn = dataSource.getConnection()) {
			assertTrue(conn.isValid(5));
		} finally {
			dataSource.close();
		}
	}

	private static String desEncrypt(String strValue) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("changeme".getBytes(StandardCharsets.UTF_8))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(strValue.getBytes(StandardCharsets.UTF_8)));
	}
}
