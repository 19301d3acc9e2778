/*
 * Integration tests over the seeded RULE_DEMO rule set in a full Spring context. They run
 * RDPRuleService on a single fact and on a list of facts. They call RuleNodeCheck's update action
 * directly to see a good node's error cleared and a broken node switched off. They also load rule
 * data through a business service registered at runtime. The context is built once per class and
 * closed after the last test.
 */
package com.sylanix.rdp.drools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.drools.entity.BaseRule;
import com.sylanix.rdp.rule.biz.RuleNodeCheck;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 规则示例数据见 RDPInitDB_rules.sql：RULE_DEMO_SET(1)、RULE_DEMO_ADD(2，需客户)、RULE_DEMO_OLD(3，已过期)、RULE_DEMO_BAD(4，编译错误)
 */
public class RuleTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		// Loads the main context file plus every spring/applicationContext-*.xml on the classpath.
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static BaseRule demoFact() {
		BaseRule fact = new BaseRule();
		// Every test fact carries RULE_DEMO=Y, and the demo rules write their trace into
		// RULE_TRACE on the same fact.
		fact.setValue("RULE_DEMO", "Y");
		return fact;
	}

	@Test
	public void ruleServiceFiresUsedNodesInSalienceOrder() {
		BaseRule fact = demoFact();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fact", fact);
		params.put("customer", Collections.singletonMap("LEVEL", "VIP"));
		RDPUtil.execBaseBizService("RDPRuleService", params);
		// Trace "12VIP" means node 1 fired, then node 2, which uses the customer's LEVEL; the
		// expired node 3 and the non-compiling node 4 add nothing.
		assertEquals("12VIP", fact.getValue("RULE_TRACE"));
	}

	@Test
	public void ruleServiceFiresForEachFactOfListWithoutCustomer() {
		List<BaseRule> lisFact = Arrays.asList(demoFact(), demoFact());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fact", lisFact);
		RDPUtil.execBaseBizService("RDPRuleService", params);
		// With no customer, only node 1 writes, so each element gets "1"; this shows every list
		// element was inserted as its own fact.
		assertEquals("1", lisFact.get(0).getValue("RULE_TRACE"));
		assertEquals("1", lisFact.get(1).getValue("RULE_TRACE"));
	}

	@Test
	public void ruleNodeCheckClearsErrorOrSwitchesBrokenNodeOff() throws SQLException {
		// Puts a stale error on the good node first, so the empty value asserted later proves the
		// check cleared it.
		RDPUtil.updateData("UPDATE R_COM_RULE_CONFIGNODE SET RULE_NODE_ERROR='old' WHERE RULE_NODE_ID='RULE_DEMO_SET'");
		try {
			check("RULE_DEMO_SET");
			check("RULE_DEMO_BAD");
			Map<String, String> mapGood = RDPUtil.queryRowData("SELECT IS_USED,RULE_NODE_ERROR FROM R_COM_RULE_CONFIGNODE WHERE RULE_NODE_ID='RULE_DEMO_SET'");
			assertEquals("D00002", mapGood.get("IS_USED"));
			assertEquals("", mapGood.get("RULE_NODE_ERROR"));
			Map<String, String> mapBad = RDPUtil.queryRowData("SELECT IS_USED,RULE_NODE_ERROR FROM R_COM_RULE_CONFIGNODE WHERE RULE_NODE_ID='RULE_DEMO_BAD'");
			assertEquals("D00001", mapBad.get("IS_USED"));
			// The stored error text serves as the assertion message, so a failure shows what was
			// written.
			assertTrue(mapBad.get("RULE_NODE_ERROR"), mapBad.get("RULE_NODE_ERROR").contains("noSuchMethod"));
		} finally {
			// Puts every RULE_DEMO node back to D00002 with no error, so the node switched off
			// here does not affect the other tests.
			RDPUtil.updateData("UPDATE R_COM_RULE_CONFIGNODE SET IS_USED='D00002',RULE_NODE_ERROR=NULL WHERE RULE_ID='RULE_DEMO'");
		}
	}

	/** Wabacus 保存一行时调用更新动作：RULE_ID 取自行数据，RULE_NODE_ID 取自参数 */
	private static void check(String ruleNodeId) throws SQLException {
		AbsEditableReportEditDataBean updateBean = new AbsEditableReportEditDataBean(AbsEditableReportEditDataBean.EDITTYPE_UPDATE);
		new RuleNodeCheck(updateBean).updateData(new ReportRequest(new PageBean(), null),
				Collections.singletonMap("RULE_ID", "RULE_DEMO"), Collections.singletonMap("RULE_NODE_ID", ruleNodeId));
	}

	@Test
	public void loadByIdTakesDataOfBusinessService() {
		// Registered under the name passed to BaseRule below; it answers only method loadData,
		// returning the config row of the given ID under key DATA.
		context.getBeanFactory().registerSingleton("RuleConfigLoadService", (RDPBaseBizService) params -> {
			Map<String, Object> mapReturn = new HashMap<String, Object>();
			if ("loadData".equals(params.get("method"))) {
				mapReturn.put("DATA", RDPUtil.queryRowData("SELECT RULE_NO,RULE_NAME FROM R_COM_RULE_CONFIG WHERE RULE_ID='" + params.get("ID") + "'"));
			}
			return mapReturn;
		});
		BaseRule rule = new BaseRule("RuleConfigLoadService", "RULE_DEMO");
		rule.loadById();
		// loadById copies the DATA row into the rule's values, so RULE_NO of RULE_DEMO reads DEMO.
		assertEquals("DEMO", rule.getValue("RULE_NO"));
	}
}
