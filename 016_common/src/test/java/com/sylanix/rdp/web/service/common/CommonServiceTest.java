/*
 * Integration tests that build the Spring context, seed a chain of test groups into
 * R_SYS_GROUP_INFO, and check dictionary lookup, code-to-name parsing and the parent/child group
 * service against those rows and the initialised dictionary data. start seeds the rows and then
 * empties the cache keys the tests can fill, so every lookup reads the new rows. stop deletes the
 * rows, empties the same keys and closes the context. Every test shares the static context and
 * cache client, so start must run first.
 */
package com.sylanix.rdp.web.service.common;

import static org.junit.Assert.assertEquals;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.MDC;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 数据字典、代码解析、机构上下级（MariaDB的初始化数据、memcached）
 */
public class CommonServiceTest {
	private static ClassPathXmlApplicationContext context;
	private static CacheClient cacheClient;

	@BeforeClass
	public static void start() throws Exception {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
		// TEST_G1 is the parent of TEST_G2, which is the parent of TEST_G3; TEST_G4 is a separate
		// root whose English name is what the translation test expects to come back in Chinese.
		RDPUtil.updateData("INSERT INTO R_SYS_GROUP_INFO (GROUP_ID,PARENT_ID,GROUP_NAME,IS_DELETE) VALUES"
				+ " ('TEST_G1',NULL,'测试总部','0'),('TEST_G2','TEST_G1','测试分部','0'),('TEST_G3','TEST_G2','测试小组','0'),('TEST_G4',NULL,'Service timeout','0')");
		// Emptied after the insert, so a group cache filled before this run, without the TEST_G
		// rows, is not reused.
		clearCache();
	}

	@AfterClass
	public static void stop() throws Exception {
		// The LIKE pattern removes all four seeded ids, and any other id that starts with TEST_G.
		RDPUtil.updateData("DELETE FROM R_SYS_GROUP_INFO WHERE GROUP_ID LIKE 'TEST_G%'");
		clearCache();
		context.close();
	}

	private static void clearCache() throws Exception {
		// The group cache plus one RDP_DICT_ key for each code the parse tests look up, including
		// the combined key for the two-code string and the keys for codes that are not dictionary
		// items.
		for (String strKey : new String[] { "R_SYS_GROUP_INFO_CACHE", "RDP_DICT_DD0103", "RDP_DICT_D00001,D00002", "RDP_DICT_D00001",
				"RDP_DICT_D00002", "RDP_DICT_TEST_G2", "RDP_DICT_NO_SUCH", "RDP_DICT_TEST_G4" }) {
			cacheClient.delete(strKey);
		}
	}

	@Test
	public void getDictAndGetDictItemAskDictCommonService() {
		assertEquals("[{label=否, value=D00001}, {label=是, value=D00002}]", RDPUtil.getDict("D000").toString());
		assertEquals("消息队列", RDPUtil.getDictItem("DD0103"));
		// With a dictionary code as the second argument, the item is looked up within that
		// dictionary only.
		assertEquals("退回", RDPUtil.getDictItem("D02202", "D022"));
	}

	@Test
	public void parseCodestoNameForOneAndSeveralCodes() {
		assertEquals("消息队列", ParseDictService.parseCodestoName("DD0103"));
		// Several codes separated by commas give their names joined by commas, in the same order.
		assertEquals("否,是", ParseDictService.parseCodestoName("D00001,D00002"));
		// 不是字典条目时取机构名称，都不是时原样显示
		assertEquals("测试分部", ParseDictService.parseCodestoName("TEST_G2"));
		assertEquals("NO_SUCH", ParseDictService.parseCodestoName("NO_SUCH"));
	}

	@Test
	public void parseCodestoNameTranslatesCachedNames() {
		// The language key is read from the logging MDC of the current thread; removing it in
		// finally keeps it from reaching later tests on that thread.
		MDC.put("__rdp_lang", "ZH");
		try {
			assertEquals("服务超时", ParseDictService.parseCodestoName("TEST_G4"));
			// A repeated lookup can be answered from the RDP_DICT_TEST_G4 entry left by the first
			// call, so it checks that a cached name is translated too.
			assertEquals("服务超时", ParseDictService.parseCodestoName("TEST_G4"));
		} finally {
			MDC.remove("__rdp_lang");
		}
	}

	@Test
	public void groupBizServiceGivesParentsAndChildren() {
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("GROUP_ID", "TEST_G2");
		Map<String, Object> mapReturn = RDPUtil.execBaseBizService("GroupBizService", "getParentChild", mapParam);
		assertEquals(Arrays.asList("TEST_G1"), mapReturn.get("PARENT_GROUP_IDS"));
		assertEquals(Arrays.asList("TEST_G3"), mapReturn.get("CHILD_GROUP_IDS"));
		mapParam.put("GROUP_ID", "TEST_G3");
		// Parents come nearest first: for TEST_G3 that gives TEST_G2, then TEST_G1.
		assertEquals(Arrays.asList("TEST_G2", "TEST_G1"), RDPUtil.execBaseBizService("GroupBizService", "getParentChild", mapParam).get("PARENT_GROUP_IDS"));
	}
}
