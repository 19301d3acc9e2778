/*
 * Checks the log4j appender named "db" on the com.sylanix logger, which buffers log events and
 * writes them to R_SYS_LOG in a live database, with the Spring context loaded. One test logs a
 * LogMessage and reads the row back by its unique message. The other test plants an old row and a
 * recent row and checks that a flush purges only the old one.
 */
package com.sylanix.rdp.log.service;

import static org.junit.Assert.assertEquals;

import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.Date;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class RDPLogAppenderTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static RDPLogAppender appender() {
		// The appender is looked up from the logger on each use, so it must be attached by the
		// configuration that loads with the context.
		return (RDPLogAppender) Logger.getLogger("com.sylanix").getAppender("db");
	}

	@Test
	public void infoLineLandsInRSysLogWithItsCaller() {
		String strMark = StringUtil.getUuid32();
		try {
			// The LogMessage holds function name, operation and message. The message is a fresh
			// uuid, so the row can be found and deleted afterwards.
			Logger.getLogger(RDPLogAppenderTest.class).info(new LogMessage("日志测试", "写入", strMark));
			// 缓冲未满32条时由close/flushBuffer写入
			appender().flushBuffer();
			// LOG_CLASS and LOG_METHOD must name this test class and method, the caller of the
			// logger.
			assertEquals(RDPLogAppenderTest.class.getName() + " infoLineLandsInRSysLogWithItsCaller INFO 日志测试 写入",
					StringUtil.replaceParam("{LOG_CLASS} {LOG_METHOD} {LOG_LEVEL} {FUNC_NAME} {LOG_OPERATE}",
							RDPUtil.queryRowData("SELECT * FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'")));
		} finally {
			RDPUtil.updateData("DELETE FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'");
		}
	}

	@Test
	public void flushOverADayAfterTheFirstDeletesRowsOlderThanDays() {
		String strMark = StringUtil.getUuid32();
		// Two rows are planted, aged 30 days and 1 day, with MySQL interval syntax; both carry the
		// same mark.
		RDPUtil.updateData("INSERT INTO R_SYS_LOG (LOG_ID,LOG_CLASS,LOG_TIME,LOG_MSG) VALUES ('" + StringUtil.getUuid32() + "','old',NOW() - INTERVAL 30 DAY,'"
				+ strMark + "'),('" + StringUtil.getUuid32() + "','new',NOW() - INTERVAL 1 DAY,'" + strMark + "')");
		try {
			// 首次flush在三天前，保留days(5)天
			appender().checkDate = new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
			appender().flushBuffer();
			assertEquals("[{LOG_CLASS=new}]", RDPUtil.queryData("SELECT LOG_CLASS FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'").toString());
		} finally {
			RDPUtil.updateData("DELETE FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'");
		}
	}
}
