/*
 * Integration tests for data permissions and select-box options, driven the way the Wabacus host
 * calls the platform: a mock servlet request wrapped in a ReportRequest for a page with one
 * report. start builds the Spring context, gives its dataSource to the Wabacus Config singleton,
 * empties two cache keys, removes leftover rows by calling stop, then inserts user DRTEST,
 * dictionary DRT1 and group DRTEST_G. login fills a session as sign-in does, request builds the
 * ReportRequest, and options runs SelectBoxService and flattens its result to value:label strings.
 * The tests also depend on the roles, dictionaries and user datarole set up by the init script.
 */
package com.sylanix.rdp.web.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.auth.system.util.DataRoleUtils;
import com.sylanix.rdp.auth.system.util.ResouceRoleUtil;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.service.system.LoginService;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.inputbox.AbsSelectBox;
import com.wabacus.system.inputbox.option.SelectboxOptionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * 数据权限（RDPInitDB_datarole.sql 的配置 RD_SUBGROUP、RD_DISTTYPE，用户 datarole）及下拉框，按 Wabacus 的调用；
 * 自有数据：用户 DRTEST，字典 DRT1（条目依赖于 DD0101）
 */
public class DataRoleSelectBoxTest {
	private static ClassPathXmlApplicationContext context;
	/**
	 * Each statement deletes by a fixed id, so together they remove every row the class inserts;
	 * they run both before seeding and after the tests.
	 */
	private static final String[] CLEAN = { "DELETE FROM R_SYS_USER_INFO WHERE USER_ID='DRTEST'", "DELETE FROM R_SYS_USER_ROLE WHERE USER_ID='DRTEST'",
			"DELETE FROM R_SYS_USER_DATA WHERE USER_ID='DRTEST'", "DELETE FROM R_SYS_DICT WHERE DICT_CODE='DRT1'",
			"DELETE FROM R_SYS_DICT_ITEM WHERE DICT_CODE='DRT1'", "DELETE FROM R_SYS_GROUP_INFO WHERE GROUP_ID='DRTEST_G'" };

	@BeforeClass
	public static void start() throws Exception {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		// Hands the platform's data source to the Wabacus Config singleton, where the host's SQL
		// data sets read it.
		Config.getInstance().setDataSource((DataSource) context.getBean("dataSource"));
		CacheClient cacheClient = (CacheClient) context.getBean("cacheClient");
		// Both keys are emptied so that role data configuration and select-box query objects are
		// read from the database and not from an earlier run.
		cacheClient.delete("LIST_ROLE_DATA_CONFIG");
		cacheClient.delete("selectBoxQueryObject");
		// Removes rows left by an earlier run, so the inserts below start from none of the test
		// rows.
		stop();
		// The password equals the account, which login relies on by passing the account as both.
		RDPUtil.updateData("INSERT INTO R_SYS_USER_INFO (USER_ID,GROUP_ID,NAME_CN,ACCOUNT,PASSWORD) VALUES ('DRTEST','G0101','数据权限测试','drtest','drtest')");
		RDPUtil.updateData("INSERT INTO R_SYS_DICT (DICT_CODE,DICT_NAME) VALUES ('DRT1','子类型')");
		// Both items have PARENT_CODE DD0101, so they are the options for a child box whose parent
		// value is DD0101.
		RDPUtil.updateData("INSERT INTO R_SYS_DICT_ITEM (ITEM_CODE,DICT_CODE,ITEM_NAME,PARENT_CODE,SORT_ORDER) VALUES"
				+ " ('DRT101','DRT1','本地一','DD0101',1),('DRT102','DRT1','本地二','DD0101',2)");
		// The doubled quote stores a parent id that contains a single quote, which the select-box
		// test passes as a parent value.
		RDPUtil.updateData("INSERT INTO R_SYS_GROUP_INFO (GROUP_ID,PARENT_ID,GROUP_NAME,IS_DELETE) VALUES ('DRTEST_G','O''Brien','奥布莱恩','0')");
	}

	@AfterClass
	public static void stop() {
		for (String strSql : CLEAN)
			RDPUtil.updateData(strSql);
	}

	/** 登录：LoginController 放入 session 的内容 */
	private static MockHttpSession login(String account) {
		LoginService loginService = context.getBean(LoginService.class);
		// Account and password are both the account string, matching the seeded users.
		LoginUser user = loginService.login(account, account, null, new StringBuffer());
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("LoginUser", user);
		session.setAttribute("NonResource", loginService.getNonResourcebyUserId(user.getLoginUserId()));
		session.setAttribute("UserDataPermission", loginService.getUserDataPermission(user.getLoginUserId()));
		// Audit groups are looked up by the user's group id, unlike the two lines above, which use
		// the user id.
		session.setAttribute("AUDITGROUPS", loginService.getUserAuditGroups(user.getLoginUserGroupId()));
		return session;
	}

	private static ReportRequest request(MockHttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// Parameters come as name/value pairs; an odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		// The report id drreport is what options and the tests later fetch from the page.
		PageBean pbean = new PageBean("drpage");
		pbean.addReportChild(new ReportBean("drreport"));
		return new ReportRequest(request, pbean);
	}

	/** 主机取下拉框选项：value 为字典代码或 biz 查询对象，可有一个父下拉框（父值为 null 时不传父下拉框的值）；结果为 value:label */
	private static String options(ReportRequest rrequest, String value, String parentId, String parentValue) {
		// A new box is built on every call, so parent ids from one call never reach the next.
		AbsSelectBox box = new AbsSelectBox();
		Map<String, String> mParentValues = null;
		if (parentId != null) {
			box.addParentId(parentId, false);
			// A null parent value gives a null map, so the provider gets no parent values at all;
			// an empty string still gives a map with an empty value.
			mParentValues = parentValue == null ? null : Collections.singletonMap(parentId, parentValue);
		}
		SelectBoxService provider = new SelectBoxService();
		provider.setOwnerOptionBean(new SelectboxOptionBean(box));
		provider.getOwnerOptionBean().setValue(value);
		provider.setReportBean(rrequest.getPagebean().getReportChild("drreport", true));
		List<String> lisOptions = new ArrayList<String>();
		for (Map<String, String> option : provider.getLstSelectBoxOptions(rrequest, mParentValues))
			lisOptions.add(option.get("value") + ":" + option.get("label"));
		// The provider must leave the configured value unchanged, for example DD01_hasempty keeps
		// its suffix after the options are built.
		assertEquals(value, provider.getOwnerOptionBean().getValue());
		// List.toString gives the "[a, b]" form that the tests compare against.
		return lisOptions.toString();
	}

	@Test
	public void dataRolesSavedShownAndAppliedToPage() throws Exception {
		// 用户角色页保存（页面提交的 roledata 经 HTML 转义）：只保存勾选的角色及其数据
		ReportRequest rrequest = request(null, "USERID", "DRTEST");
		ReportBean rbean = rrequest.getPagebean().getReportChild("drreport", true);
		// ROLE_ADMIN is checked with a group and a type entry; ROLE_TASK_AUDIT is unchecked, so
		// its DD0101 entry must not be saved.
		rrequest.setMCustomizeEditData(rbean, Collections.singletonMap("roledata", StringEscapeUtils.escapeHtml4(
				"{\"ROLE_ADMIN\":{\"checked\":\"checked\",\"data\":\"RD_SUBGROUP,G0101;RD_DISTTYPE,DD0102;\"},\"ROLE_TASK_AUDIT\":{\"checked\":\"\",\"data\":\"RD_DISTTYPE,DD0101;\"}}")));
		DataRoleUtils.getInstance().saveRoleData(rrequest, rbean);
		assertEquals("ROLE_ADMIN", RDPUtil.queryRowData("SELECT GROUP_CONCAT(ROLE_ID) V FROM R_SYS_USER_ROLE WHERE USER_ID='DRTEST'").get("V"));
		// Sorting by permission type makes RD_DISTTYPE come before RD_SUBGROUP, so the expected
		// string does not depend on insert order.
		assertEquals("ROLE_ADMIN:RD_DISTTYPE:DD0102,ROLE_ADMIN:RD_SUBGROUP:G0101", RDPUtil.queryRowData("SELECT GROUP_CONCAT(CONCAT_WS(':',ROLE_ID,"
				+ "DATA_PERMISSIONS_TYPE,DATA_VALUE) ORDER BY DATA_PERMISSIONS_TYPE) V FROM R_SYS_USER_DATA WHERE USER_ID='DRTEST'").get("V"));

		// 再打开时：字典数据勾选已保存的值，下级机构按上级列出（上级也在角色的数据中时在上级的勾选框后）并显示已选
		String strChild = "\"RD_SUBGROUP\",\"G01\")'>选择下级机构</a><span id='hasSelected_ROLE_ADMING01'><br/>己选择：信息部;</span>";
		String strHtml = DataRoleUtils.getInstance().getDataRoleContent("DRTEST", "ROLE_ADMIN", "RD_SUBGROUP,RD_GROUP", "checked");
		assertTrue(strHtml, strHtml.contains("rdid='RD_GROUP' onclick='selectRoleData(this);'>&nbsp;总部&nbsp;<a id='a_ROLE_ADMING01' href='javascript:openChildDiv(\"/\",\"ROLE_ADMIN\"," + strChild));
		strHtml = DataRoleUtils.getInstance().getDataRoleContent("DRTEST", "ROLE_ADMIN", "RD_SUBGROUP,RD_DISTTYPE", "checked");
		assertTrue(strHtml, strHtml.contains("value='DD0102' checked rid='ROLE_ADMIN' rdid='RD_DISTTYPE'"));
		// DD0101 was only in the unchecked role, so it must not be ticked.
		assertFalse(strHtml, strHtml.contains("value='DD0101' checked"));
		assertTrue(strHtml, strHtml.contains("总部<a id='a_ROLE_ADMING01'") && strHtml.contains(strChild));
		// (?s) lets the dot match line breaks, and the group repeated twice accepts the two saved
		// entries in either order.
		assertTrue(strHtml, strHtml.matches("(?s).*setRoleDataJSON\\('ROLE_ADMIN','checked','(RD_SUBGROUP,G0101;|RD_DISTTYPE,DD0102;){2}'\\).*"));

		// 登录后打开菜单 M010101 的页面：数据权限成为报表 SQL 参数（已有的值加引号），未授予的资源隐藏
		ReportRequest page = request(login("drtest"), "funcid", "M010101", "DIST_TYPE", "DD0102");
		DataRoleUtils.getInstance().setDataRoleParam(page);
		ResouceRoleUtil.setResourceDisplay(page, "M010101");
		// GROUP_ID comes from the user's saved data permission G0101 and DIST_TYPE from the
		// request parameter DD0102; each is wrapped in single quotes for the report SQL.
		assertEquals("'G0101' 'DD0102'", page.getAttribute("GROUP_ID") + " " + page.getAttribute("DIST_TYPE"));
		assertFalse(page.checkPermission("userreport", "button", "type{delete}", "display"));
		assertTrue(page.checkPermission("userreport", "button", "type{add}", "display"));
		// The hidden delete button is also recorded as a style attribute named report id plus
		// button type.
		assertEquals("display:none", page.getAttribute("userreport_delete"));
	}

	@Test
	public void selectBoxOptions() {
		// The session holds no logged-in user, so these options are not narrowed by data roles.
		ReportRequest rrequest = request(new MockHttpSession());
		// The leading option has an empty value and a label built from the dictionary name.
		assertEquals("[:--请选择分布类型--, DD0101:本地, DD0102:Dubbo, DD0103:消息队列]", options(rrequest, "DD01", null, null));
		// _hasempty：不加“请选择”，保留标记
		assertEquals("[DD0101:本地, DD0102:Dubbo, DD0103:消息队列]", options(rrequest, "DD01_hasempty", null, null));
		// 依赖父下拉框的值：依赖于该条目的条目，没有时取以该值为代码的字典
		assertEquals("[:--请选择子类型--, DRT101:本地一, DRT102:本地二]", options(rrequest, "DRT1", "DIST_TYPE", "DD0101"));
		// No DRT1 item depends on D000, so the options come from the dictionary whose code is
		// D000.
		assertEquals("[:--请选择是否--, D00001:否, D00002:是]", options(rrequest, "DRT1", "DIST_TYPE", "D000"));
		// biz 查询对象的 SQL 带父下拉框的值；父下拉框没有值时没有选项
		assertEquals("[:--请选择下级机构--, G0101:信息部]", options(rrequest, "bizSubGroup", "PARENT_GROUP", "G01"));
		// An empty parent value and a missing one (next line) give only the prompt option.
		assertEquals("[:--请选择下级机构--]", options(rrequest, "bizSubGroup", "PARENT_GROUP", ""));
		assertEquals("[:--请选择下级机构--]", options(rrequest, "bizSubGroup", "PARENT_GROUP", null));
		// 父下拉框的值原样作为查询条件（含单引号）
		assertEquals("[:--请选择下级机构--, DRTEST_G:奥布莱恩]", options(rrequest, "bizSubGroup", "PARENT_GROUP", "O'Brien"));
		// 数据权限：菜单页面上只留用户 datarole 可见的字典值
		rrequest = request(login("datarole"), "funcid", "M010101");
		// DD0102 is dropped because user datarole may not see it on this menu page.
		assertEquals("[:--请选择分布类型--, DD0101:本地, DD0103:消息队列]", options(rrequest, "DD01", null, null));
		assertEquals("[DD0101:本地, DD0103:消息队列]", options(rrequest, "DD01_hasempty", null, null));
	}
}
