package com.sylanix.rdp.log.service;

import static org.junit.Assert.assertEquals;

import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class RDPLogAppenderTest {

	@Test
	public void infoLineLandsInRSysLogWithItsCaller() {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		String strMark = StringUtil.getUuid32();
		try {
			Logger.getLogger(RDPLogAppenderTest.class).info(new LogMessage("日志测试", "写入", strMark));
			// 缓冲未满32条时由close/flushBuffer写入
			((RDPLogAppender) Logger.getLogger("com.sylanix").getAppender("db")).flushBuffer();
			assertEquals(RDPLogAppenderTest.class.getName() + " infoLineLandsInRSysLogWithItsCaller INFO 日志测试 写入",
					StringUtil.replaceParam("{LOG_CLASS} {LOG_METHOD} {LOG_LEVEL} {FUNC_NAME} {LOG_OPERATE}",
							RDPUtil.queryRowData("SELECT * FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'")));
		} finally {
			RDPUtil.updateData("DELETE FROM R_SYS_LOG WHERE LOG_MSG='" + strMark + "'");
			context.close();
		}
	}
}
