/*
 * Integration tests of RDPUtil's data layer in the full root context. They cover seeded system
 * config, the initialiser not seeding again, query rows returned as strings, sequences that
 * reserve blocks through the default path and through a given JDBC connection, and message
 * translation inside RDPRuntimeException. Each test undoes its own rows in a finally block, so the
 * shared database stays as seeded for the other tests.
 */
package com.sylanix.rdp.automodel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.context.RDPSpringDataSource;
import com.sylanix.rdp.common.exception.RDPRuntimeException;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 根上下文（MariaDB、memcached）上的数据层：初始化数据、查询更新、序列、消息翻译、系统参数
 */
public class DataLayerTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void seedIsLoadedAndNotRunAgain() {
		// Both config values come from the seed data.
		assertEquals("relative{/upload/}", RDPUtil.getSysConfig("rdp.file.path"));
		assertEquals("6", RDPUtil.getSysConfig("rdp.sms.codecount"));
		// MSG002 is saved in full and then deleted; if initContext does not bring it back, the
		// seed is not run a second time.
		String strWhere = " FROM R_SYS_MESSAGE WHERE MESSAGE_ID='MSG002'";
		Map<String, String> mapMessage = RDPUtil.queryRowData("SELECT *" + strWhere);
		RDPUtil.updateData("DELETE" + strWhere);
		try {
			context.getBean(DataBaseInitService.class).initContext();
			assertTrue(RDPUtil.queryData("SELECT *" + strWhere).isEmpty());
		} finally {
			// Rebuilds the saved row by replacing each {COLUMN} placeholder with that column's
			// value from the saved map.
			RDPUtil.updateData(StringUtil.replaceParam("INSERT INTO R_SYS_MESSAGE (MESSAGE_ID,MESSAGE_TEXT,MESSAGE_ZH,MESSAGE_EN)"
					+ " VALUES ('{MESSAGE_ID}','{MESSAGE_TEXT}','{MESSAGE_ZH}','{MESSAGE_EN}')", mapMessage));
		}
	}

	@Test
	public void updateDataThenQueryDataGivesStrings() {
		// updateData returns the number of affected rows, here 1.
		assertEquals(1, RDPUtil.updateData("INSERT INTO R_SYS_SEQUENCE (SEQUENCE_ID,SEQUENCE_NO,SEQUENCE_VALUE) VALUES ('TEST_DATA','TEST_DATA',42)"));
		try {
			Map<String, String> mapRow = RDPUtil.queryRowData("SELECT SEQUENCE_VALUE,NOW() T FROM R_SYS_SEQUENCE WHERE SEQUENCE_NO='TEST_DATA'");
			assertEquals("42", mapRow.get("SEQUENCE_VALUE"));
			// Numbers and timestamps come back as strings; a timestamp has the form yyyy-MM-dd
			// HH:mm:ss with no fraction of a second.
			assertTrue(mapRow.get("T").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		} finally {
			RDPUtil.updateData("DELETE FROM R_SYS_SEQUENCE WHERE SEQUENCE_NO='TEST_DATA'");
		}
	}

	@Test
	public void seqValIncreasesAndReservesBlocksByMybatisAndJdbc() throws Exception {
		// Both sequences start at 0 with rule S%2$06d, which pads the second format argument to
		// six digits: counter 7 gives S000007.
		RDPUtil.updateData("INSERT INTO R_SYS_SEQUENCE (SEQUENCE_ID,SEQUENCE_NO,SEQUENCE_RULE,SEQUENCE_KEY,SEQUENCE_VALUE)"
				+ " VALUES ('TEST_SEQ_M','TEST_SEQ_M','S%2$06d','',0),('TEST_SEQ_J','TEST_SEQ_J','S%2$06d','',0)");
		Connection conn = new RDPSpringDataSource().getConnection();
		try {
			// 超过一段（100个）后从数据库预留的值继续
			for (int i = 1; i <= 101; i++) {
				// Calls 1 to 100 draw on the first reserved block and call 101 reserves a second
				// one, which is why 200 is stored for TEST_SEQ_M.
				assertEquals(String.format("S%06d", i), RDPUtil.getSeqVal("TEST_SEQ_M"));
			}
			// Passing a connection runs the same counter through that connection; two calls give
			// consecutive values.
			assertEquals(Arrays.asList("S000001", "S000002"), Arrays.asList(RDPUtil.getSeqVal("TEST_SEQ_J", conn), RDPUtil.getSeqVal("TEST_SEQ_J", conn)));
			String strSql = "SELECT SEQUENCE_KEY,SEQUENCE_VALUE FROM R_SYS_SEQUENCE WHERE SEQUENCE_NO=";
			// The stored SEQUENCE_VALUE is the top of the reserved range: two blocks of 100 for M
			// after 101 values, one block for J after 2.
			assertEquals("S000000 200", StringUtil.replaceParam("{SEQUENCE_KEY} {SEQUENCE_VALUE}", RDPUtil.queryRowData(strSql + "'TEST_SEQ_M'")));
			assertEquals("S000000 100", StringUtil.replaceParam("{SEQUENCE_KEY} {SEQUENCE_VALUE}", RDPUtil.queryRowData(strSql + "'TEST_SEQ_J'")));
		} finally {
			// The explicit connection is closed before the cleanup delete, which goes through
			// RDPUtil's own connection.
			conn.close();
			RDPUtil.updateData("DELETE FROM R_SYS_SEQUENCE WHERE SEQUENCE_NO LIKE 'TEST_SEQ_%'");
		}
	}

	@Test
	public void exceptionTakesTranslatedMessage() {
		// The message is translated: "Access denied" maps to its Chinese text, and text with no
		// translation comes back with its single quote removed.
		assertEquals("没有访问权限", new RDPRuntimeException("Access denied").getMessage());
		assertEquals("no such text", new RDPRuntimeException("no such' text").getMessage());
	}
}
