/*
 * Drives PageInterceptor and ReportInterceptor through the hooks the host calls, in its order,
 * over page and report beans built in code. request() logs the given user in through
 * LoginController so the session holds what a real login puts there. The tests then check request
 * attributes, permissions, saved rows, caches and log rows. Every row a test writes carries RUN in
 * a key or message, and stop deletes those rows from each table; the cached task definitions are
 * dropped at start.
 */
package com.sylanix.rdp.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.controller.system.LoginController;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.ServerActionBean;
import com.wabacus.system.buttons.AbsButtonType;
import com.wabacus.system.buttons.ButtonsBean;
import com.wabacus.system.buttons.ServerSQLActionButton;
import com.wabacus.system.component.application.report.abstractreport.AbsReportType;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.dataset.update.action.AbsUpdateAction;
import com.wabacus.system.intercept.ReportDataBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.jdbc.JDBCAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * 主机（Wabacus）按顺序调用页面拦截器、报表拦截器：流程 TASK_DEMO 的 taskEdit/taskList 页面（RDPInitDB_task.sql）
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class InterceptorTest {
	// IT plus the first eight characters of a fresh UUID, unique to this run, so cleanup by LIKE
	// matches only its rows.
	private static final String RUN = "IT" + StringUtil.getUuid32().substring(0, 8);
	private static ClassPathXmlApplicationContext context;
	private static CacheClient cacheClient;
	// JUnit builds a new instance for each test, so each test gets its own interceptors.
	private final PageInterceptor page = new PageInterceptor();
	private final ReportInterceptor report = new ReportInterceptor();

	@BeforeClass
	public static void start() throws Exception {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		cacheClient = (CacheClient) context.getBean("cacheClient");
		cacheClient.delete("R_COM_TASK_DEFINE");
	}

	@AfterClass
	public static void stop() {
		// Each entry is a table and column; the loop appends LIKE '%RUN%' to delete this run's
		// rows.
		for (String strWhere : new String[] { "R_COM_TASK_LIST WHERE BIZ_ID", "R_COM_TASK_SUGGEST WHERE TASK_BIZ_ID", "TEST_TASK_BIZ WHERE BIZ_ID",
				"R_COM_FILE_INFO WHERE FILE_ID", "R_SYS_FILTER_COLUMN WHERE FILTER_COLUMN_ID", "R_SYS_LOG WHERE LOG_MSG" })
			RDPUtil.updateData("DELETE FROM " + strWhere + " LIKE '%" + RUN + "%'");
		context.close();
	}

	// Pairs consecutive arguments as key and value into a raw map.
	private static Map map(Object... kv) {
		Map mapReturn = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			mapReturn.put(kv[i], kv[i + 1]);
		return mapReturn;
	}

	/** 主机建的页面：列为 列名[=valuestyleproperty]，列 OPER 的标题是“操作” */
	private static ReportBean page(String pageId, String title, String reportId, String[] cols, String... buttons) {
		PageBean pbean = new PageBean(pageId);
		pbean.setTitle(title);
		ReportBean rbean = new ReportBean(reportId);
		rbean.setType("list");
		pbean.addReportChild(rbean);
		rbean.setButtonsBean(new ButtonsBean());
		for (String strButton : buttons)
			rbean.getButtonsBean().addButton(new AbsButtonType(strButton));
		for (String strCol : cols) {
			// Splits at the first '=' only, so "TITLE=class='t' LANG_zh" keeps class='t' LANG_zh
			// whole as the style.
			String[] strParts = strCol.split("=", 2);
			// The column name serves as both column and property; only OPER gets a different
			// label.
			ColBean cbean = new ColBean(strParts[0], strParts[0], "OPER".equals(strParts[0]) ? "操作" : strParts[0]);
			if (strParts.length > 1)
				cbean.setValuestyleproperty(strParts[1]);
			rbean.getDbean().addColBean(cbean);
		}
		return rbean;
	}

	/** 一次请求：URL 参数，session 中是登录（LoginController）放入的内容；user 为 null 时没有登录 */
	private static ReportRequest request(ReportBean rbean, String user, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(new MockHttpSession());
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		// The same string is passed as the user and as the second argument of login; with null no
		// login runs and the session stays empty.
		if (user != null)
			context.getAutowireCapableBeanFactory().createBean(LoginController.class).login(request.getSession(), user, user, null);
		// Built on the servlet request, so URL parameters and session reach the interceptors.
		return new ReportRequest(request, rbean.getPageBean());
	}

	@Test
	public void pageStartFillsRequestFromUserFilterColumnsRolesResourcesAndTask() {
		// A saved column choice for taskaudit on this report; it surfaces as
		// taskListReport_DYNDISPLAY_COLIDS.
		RDPUtil.updateData("INSERT INTO R_SYS_FILTER_COLUMN (FILTER_COLUMN_ID,USER_ID,PAGE_ID,REPORT_ID,FILTER_COLUMN_VALUE,IS_DELETE) VALUES ('" + RUN
				+ "','taskaudit','taskList','taskListReport','BIZ_ID;OPER','0')");
		ReportBean rbean = page("taskList", "rdpTaskList示例", "taskListReport", new String[] { "BIZ_ID", "OPER" }, "add", "print");
		ReportRequest rrequest = request(rbean, "taskaudit", "funcid", "M010101", "NOSESSION_PASS", "1", "ALL_ACCESSMODE", "readonly", "BTN_ACCESSMODE",
				"readonly", "DISPLAY_TYPE", "2", "SHOW_FILTER_COLUMN", "true", "TREE_ALLCHILD", "true", "TREE_ID", "TF_GROUP", "TREE_NODEID", "G010101");
		// Data permission for menu M010101 restricts GROUP_ID to G0101, which then appears quoted
		// as {GROUP_ID}.
		rrequest.getRequest().getSession().setAttribute("UserDataPermission", map("M010101", Arrays.asList(map("ROLE_DATA_COLUMN", "GROUP_ID", "DATA_VALUE", "G0101"))));
		page.doStart(rrequest);
		report.doStart(rrequest, rbean);
		assertEquals(StringUtil.getNowDate(), rrequest.getRequest().getAttribute("NOWDATE"));
		// Of all the URL parameters, only these three are carried into links.
		assertEquals("{BTN_ACCESSMODE=readonly, funcid=M010101, NOSESSION_PASS=1}", rrequest.getMParamsToUrl().toString());
		// Worked example: ALL_ACCESSMODE readonly makes the report readonly, taskaudit is not a
		// superuser (0), and the parents of tree node G010101 come out as 'G0101','G01', each two
		// characters shorter.
		assertEquals("readonly taskaudit 0 BIZ_ID;OPER 'G0101' 'G0101','G01'", StringUtil.replaceParam("{taskListReport_ACCESSMODE} {LOGINUSER_USERID} {LOGINUSER_ISSUPER} "
				+ "{taskListReport_DYNDISPLAY_COLIDS} {GROUP_ID} {ALLPARENT_NODEVALUE}", rrequest.getAttributes()));
		// 导出时隐藏“操作”列；未授予的资源（userreport 的删除）；审核员没有第一个节点的角色不能新增；BTN_ACCESSMODE 只读隐藏按钮
		assertEquals("false", rrequest.getAuthorizationValue("taskListReport", "data", "OPER", "display"));
		assertFalse(rrequest.checkPermission("userreport", "button", "type{delete}", "display"));
		assertFalse(rrequest.checkPermission("taskListReport", "button", "type{add}", "display"));
		assertFalse(rrequest.checkPermission("taskListReport", "button", "print", "display"));
		// A report started later on the same request is also readonly.
		report.doStart(rrequest, new ReportBean("readonlyInfo"));
		assertEquals("readonly", rrequest.getAttribute("readonlyInfo_ACCESSMODE"));
	}

	@Test
	public void pageWithoutLoginUserIsNotShownUnlessNoSessionPass() {
		ReportBean rbean = page("taskList", "rdpTaskList示例", "taskListReport", new String[] { "BIZ_ID" }, "add");
		try {
			// Without a login and without NOSESSION_PASS, the page start must throw.
			page.doStart(request(rbean, null, "funcid", "M010101"));
			fail("page started without a login user");
		} catch (RuntimeException e) {
		}
		// 不过滤session验证的页面：仍按权限处理，没有新增节点的角色时不能新增
		ReportRequest rrequest = request(rbean, null, "funcid", "M010101", "NOSESSION_PASS", "1");
		page.doStart(rrequest);
		assertFalse(rrequest.checkPermission("taskListReport", "button", "type{add}", "display"));
	}

	@Test
	public void rowSaveKeepsMoneyThatIsNoNumberAndReportsAFailedFlow() {
		// MONEY(100) marks the column as an amount scaled by 100.
		ReportBean rbean = page("moneyPage", "金额", "moneyReport", new String[] { "AMOUNT=MONEY(100)" });
		AbsEditableReportEditDataBean editbean = new AbsEditableReportEditDataBean(AbsEditableReportEditDataBean.EDITTYPE_INSERT);
		rbean.addEditBean(editbean);
		Map<String, String> mRowData = map("AMOUNT", "¥100");
		// '¥100' is not a number, so the row value is left unchanged.
		report.doSavePerRow(request(rbean, "admin"), rbean, mRowData, map(), editbean);
		assertEquals("¥100", mRowData.get("AMOUNT"));
		// 流程没有更新（处理名称超过列长）时报错，不当作已保存
		rbean = page("taskEdit", "rdpTask示例", "taskEditReport", new String[] { "BIZ_ID", "BIZ_STATUS" });
		ReportRequest rrequest = request(rbean, "admin");
		// A TASK_EXNAME of 101 characters is what makes the flow update fail.
		rrequest.setMCustomizeEditData(rbean, map("TASK_STATUS", "2", "TASK_OLD_STATUS", "1", "TASK_EXECUTE", "D02201", "TASK_EXNAME", StringUtils.repeat("长", 101)));
		try {
			report.doSavePerRow(rrequest, rbean, map("BIZ_ID", RUN + "F", "BIZ_STATUS", "1"), map("userId", "admin"), editbean);
			fail("flow not updated, save reported");
		} catch (RuntimeException e) {
		}
	}

	// Chains the full save sequence: page start, report start, start-save, report save of one row,
	// end-save and page end. Afterwards the file on the temporary key belongs to BIZ_ID plus _A
	// and the amount is scaled. The flow has moved to status 2 with an audit task, the caches are
	// cleared, and both the save and a later server button are logged.
	@Test
	public void rowSaveJoinsFilesScalesMoneyMovesFlowLogsAndClearsCaches() throws Exception {
		String strBizId = RUN + "S", strCache = "RPT_" + RUN;
		ReportBean rbean = page("taskEdit", "rdpTask示例", "taskEditReport", new String[] { "BIZ_ID", "BIZ_NAME", "BIZ_STATUS", "TASK_SUGGEST_DESC",
				"FILES=UPLOADFILE(BIZ_ID,jpg,_A)", "AMOUNT=MONEY(100)" }, "save", "taskBtn_1_2");
		AbsEditableReportEditDataBean editbean = new AbsEditableReportEditDataBean(AbsEditableReportEditDataBean.EDITTYPE_INSERT);
		rbean.addEditBean(editbean);
		rbean.setInterceptor(report);
		// Stands for the report's configured insert, so the business row exists for the flow
		// update to join.
		editbean.addUpdateAction(new AbsUpdateAction(editbean) {// 报表配置的插入语句
			public void updateData(ReportRequest rrequest, Map<String, String> mRowData, Map<String, String> mParamValues) {
				RDPUtil.updateData(StringUtil.replaceParam("INSERT INTO TEST_TASK_BIZ (BIZ_ID,BIZ_NAME,BIZ_STATUS) VALUES ('{BIZ_ID}','{BIZ_NAME}','{BIZ_STATUS}')", mRowData));
			}
		});
		// AMOUNT arrives formatted; the save strips the commas and multiplies by 100, so 1,234.567
		// becomes 123456.7.
		Map<String, String> mRowData = map("BIZ_ID", strBizId, "BIZ_NAME", strBizId, "BIZ_STATUS", "1", "TASK_SUGGEST_DESC", "ok", "AMOUNT", "1,234.567");
		// deleteCacheId names the cache prefix to clear, and bizIdKey names the column holding the
		// business ID.
		editbean.addRowData(mRowData, map("BIZ_ID", strBizId, "userId", "admin", "deleteCacheId", strCache, "bizIdKey", "BIZ_ID"));
		// 新建时上传的文件挂在临时 key 上
		RDPUtil.updateData("INSERT INTO R_COM_FILE_INFO (FILE_ID,BIZ_ID) VALUES ('" + RUN + "','" + RUN + "K')");
		// A stale cached copy of this record that the save must remove.
		cacheClient.save(strCache + "_" + strBizId, "old");
		// FILES_UPLOAD_KEY is the column name plus _UPLOAD_KEY and points at the temporary key
		// used by the file row.
		ReportRequest rrequest = request(rbean, "admin", "FILES_UPLOAD_KEY", RUN + "K");
		// The flow goes from status 1 to 2 through execution D02201.
		rrequest.setMCustomizeEditData(rbean, map("TASK_STATUS", "2", "TASK_OLD_STATUS", "1", "TASK_EXECUTE", "D02201", "TASK_EXNAME", "提交"));
		page.doStart(rrequest);
		report.doStart(rrequest, rbean);
		page.doStartSave(rrequest, Arrays.asList(rbean));
		assertEquals(1, report.doSave(rrequest, rbean, editbean));
		page.doEndSave(rrequest, Arrays.asList(rbean));
		page.doEnd(rrequest);
		// Three keys are cleared: the prefix alone, the prefix with the business ID, and the
		// prefix with an empty suffix.
		assertEquals("[" + strCache + ", " + strCache + "_" + strBizId + ", " + strCache + "_]", rrequest.getAttribute("LST_DELETE_CACHES").toString());
		assertNull(cacheClient.get(strCache + "_" + strBizId));
		assertEquals(strBizId + "_A", RDPUtil.queryRowData("SELECT BIZ_ID FROM R_COM_FILE_INFO WHERE FILE_ID='" + RUN + "'").get("BIZ_ID"));
		assertEquals("123456.7", mRowData.get("AMOUNT"));
		// The business row reads status 2, and its task row is assigned ROLE_TASK_AUDIT.
		assertEquals("2 ROLE_TASK_AUDIT", RDPUtil.queryRowData("SELECT CONCAT(B.BIZ_STATUS,' ',T.ROLE_ID) V FROM TEST_TASK_BIZ B,R_COM_TASK_LIST T WHERE T.BIZ_ID=B.BIZ_ID AND B.BIZ_ID='"
				+ strBizId + "'").get("V"));
		// 服务端按钮（无保存的行）也记日志
		ReportRequest rrequestAction = request(rbean, "admin");
		// A server button with one selected row and no edit bean; end-save must still log it.
		rrequestAction.setServerActionBean(new ServerActionBean(new ServerSQLActionButton("pass", "审批"), Arrays.asList((Map<String, String>) map("BIZ_ID", strBizId))));
		page.doEndSave(rrequestAction, Arrays.asList(rbean));
		((JDBCAppender) Logger.getLogger("com.sylanix").getAppender("db")).flushBuffer();
		// The db appender buffers events, so they are flushed to R_SYS_LOG before this query. The
		// page title rdpTask示例 is logged as 示例, and rows are joined in operation-name order.
		assertEquals("admin 示例 审批,admin 示例 新增", RDPUtil.queryRowData("SELECT GROUP_CONCAT(CONCAT(USER_ID,' ',FUNC_NAME,' ',LOG_OPERATE) ORDER BY LOG_OPERATE) V FROM R_SYS_LOG WHERE LOG_CLASS='"
				+ PageInterceptor.class.getName() + "' AND LOG_MSG LIKE '%" + strBizId + "%'").get("V"));
	}

	// Starts a list page, then formats two data rows as the host would before display. It checks
	// edit links per flow node, dictionary, money and language values, compare tooltips, and which
	// auto buttons are shown.
	@Test
	public void displayAddsFlowLinksNamesMoneyLanguageComparisonAndAutoButtons() {
		ReportBean rbean = page("taskList", "rdpTaskList示例", "taskListReport", new String[] { "BIZ_ID", "BIZ_STATUS", "BIZ_NAME", "EXEC=DICT",
				"AMOUNT=MONEY(100)", "TITLE=class='t' LANG_zh", "LEVEL" }, "add", "autobtn_LEVEL_12", "autobtn_LEVEL_3");
		// Turns on comparison, so a row's COMPARE_JSON becomes a tooltip on the changed column.
		rbean.setCompareable("1");
		ReportRequest rrequest = request(rbean, "admin");
		page.doStart(rrequest);
		report.doStart(rrequest, rbean);
		List<AbsButtonType> lisButtons = rbean.getButtonsBean().getAllDistinctButtonsList();
		// The add button gets no style, while autobtn_LEVEL_3 gets class cls-button2 and is
		// hidden.
		assertEquals("null  class='cls-button2' style='display:none' ", lisButtons.get(0).getStyleproperty() + " " + lisButtons.get(2).getStyleproperty());
		// A link to the FormExtList_noExt page for this page and report is added to the subtitle.
		assertTrue(rbean.getSubtitle().contains("ShowReport.wx?PAGEID=FormExtList_noExt&pid=taskList&rid=taskListReport"));
		assertEquals("123456", rrequest.getRequest().getAttribute("USER_DEFAULT_PWD"));
		// 数据集的行
		AbsReportDataPojo row2 = new AbsReportDataPojo(map("BIZ_ID", "B2", "BIZ_STATUS", "2", "BIZ_NAME", "new", "EXEC", "D02201", "AMOUNT", "123456.7", "TITLE", "Service timeout", "LEVEL", "2"));
		// Records BIZ_NAME as old before the change; it shows up in the title attribute of that
		// column.
		row2.getCompare_jsonmap().put("COMPARE_JSON", "{\"BIZ_NAME\":\"old\",\"isdeploy\":\"0\"}");
		// An amount already wrapped in HTML has only its number scaled: -100 / 100 gives -1.00,
		// and the font tag stays.
		AbsReportDataPojo row1 = new AbsReportDataPojo(map("BIZ_ID", "B1", "BIZ_STATUS", "1", "AMOUNT", "<font color='red'>-100</font>"));
		report.beforeDisplayReportData(rrequest, rbean, new ReportDataBean(new AbsReportType(Arrays.asList(row2, row1))));
		// 超级用户 admin 无审核角色：审核节点的行只能查看，填报节点的行可修改
		assertTrue(row2.getColStringValue("RDP_LISTREPORT_EDIT").contains("RDPTASK_ACCESSMODE=readonly&") && row2.getColStringValue("RDP_LISTREPORT_EDIT").contains(">查看</a>"));
		assertTrue(row1.getColStringValue("RDP_LISTREPORT_EDIT").contains("&BIZ_ID=B1'") && row1.getColStringValue("RDP_LISTREPORT_EDIT").contains(">修改</a>"));
		// Worked example: D02201 in the dictionary column reads 同意, 123456.7 / 100 gives 1,234.57
		// with two decimals, and the LANG_zh title is translated.
		assertEquals("同意 1,234.57 服务超时 <font color='red'>-1.00</font>", StringUtil.replaceParam("{EXEC} {AMOUNT} {TITLE} ", row2.getMColValues()) + row1.getColValue("AMOUNT"));
		assertEquals("style='background:red'", row2.getRowValuestyleproperty());
		assertTrue(row2.getColValuestyleproperty("BIZ_NAME").contains("title='发布记录为:old'"));
		// autobtn_列_值：第一行的列值在值中时显示
		assertEquals("showAutoBtn btns:'btn_taskList_guid_taskListReport_autobtn_LEVEL_12_id,'",
				rrequest.getWResponse().getLstOnloadMethods().get(0).getName() + " " + rrequest.getWResponse().getLstOnloadMethods().get(0).getParams());
	}
}
