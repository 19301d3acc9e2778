/*
 * Inserts two customers into EC_CUSTOMER, then calls the validators directly. unique builds a
 * request for report custreport in a given access mode with the row's own values, and checks that
 * the message list is cut to the first part of the rule; selectValue checks a typed customer
 * against the table. Rows with the RVT prefix are removed before the insert and after all tests.
 */
package com.sylanix.rdp.reportconfig.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.service.RDPUtil;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 服务端校验，按 Wabacus 的调用 (rrequest, 输入值, 本行的值, 提示)：isUnique 的提示为“提示,表,列[,条件]”；
 * 自有数据：客户 EC_CUSTOMER 的 RVT01、RVT02
 */
public class RepeatValidateTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		// Clearing first lets the insert succeed even if rows with these codes already exist.
		RDPUtil.updateData("DELETE FROM EC_CUSTOMER WHERE KHBM LIKE 'RVT%'");
		RDPUtil.updateData("INSERT INTO EC_CUSTOMER (KHBM,NAME) VALUES ('RVT01','RVT客户甲'),('RVT02','RVT客户乙')");
	}

	@AfterClass
	public static void stop() {
		RDPUtil.updateData("DELETE FROM EC_CUSTOMER WHERE KHBM LIKE 'RVT%'");
		context.close();
	}

	/**
	 * Pairs consecutive arguments as key and value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> mapReturn = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			mapReturn.put(kv[i], kv[i + 1]);
		return mapReturn;
	}

	/** 报表 custreport 在 accessMode（add/update）下校验 value；values 为本行的值 */
	private static boolean unique(String accessMode, String value, String rule, String... values) {
		// WX_SRCREPORTID names the report being validated, and custreport_ACCESSMODE gives its
		// access mode.
		ReportRequest rrequest = new ReportRequest(new PageBean("custpage"), map("WX_SRCREPORTID", "custreport", "custreport_ACCESSMODE", accessMode));
		// The rule travels in the message list, which the validator rewrites, so the list must be
		// mutable.
		List<String> lstErrorMessages = new ArrayList<String>(Arrays.asList(rule));
		boolean isUnique = RepeatValidate.isUnique(rrequest, value, map(values), lstErrorMessages);
		// 主机显示的提示只留第一段
		assertEquals(Arrays.asList(rule.split(",")[0]), lstErrorMessages);
		return isUnique;
	}

	private static boolean selectValue(String value, String... values) {
		return RepeatValidate.isSelectValue(new ReportRequest(new PageBean("custpage"), null), value, map(values), new ArrayList<String>());
	}

	@Test
	public void uniqueOnAddAndUpdate() {
		String strRule = "客户名称已存在,EC_CUSTOMER,NAME";
		// 新增：库中已有即重复
		assertFalse(unique("add", " RVT客户甲 ", strRule));
		assertTrue(unique("add", "RVT客户丙", strRule));
		// 修改：等于本行原值不算重复，等于他行的值重复
		assertTrue(unique("update", "RVT客户甲", strRule, "NAME__old", "RVT客户甲"));
		assertFalse(unique("update", "RVT客户乙", strRule, "NAME__old", "RVT客户甲"));
		// 条件中的 {列} 取本行的值
		assertTrue(unique("add", "RVT客户甲", strRule + ",KHBM<>'{KHBM}'", "KHBM", "RVT01"));
		assertFalse(unique("add", "RVT客户甲", strRule + ",KHBM<>'{KHBM}'", "KHBM", "RVT02"));
	}

	@Test
	public void selectValueMustBeAnExistingCustomer() {
		// A code and a name joined by an em dash must belong to the same customer; a name alone is
		// also accepted.
		assertTrue(selectValue("RVT01\u2014RVT客户甲"));
		assertFalse(selectValue("RVT02\u2014RVT客户甲"));
		assertTrue(selectValue("RVT客户乙"));
		assertFalse(selectValue("RVT客户丙"));
		// 未改动上级客户时不查
		assertTrue(selectValue("RVT客户丙", "highlevel_customer_id__old", "RVT客户丙"));
	}
}
