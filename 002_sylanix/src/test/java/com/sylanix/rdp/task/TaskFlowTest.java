/*
 * Drives the task-flow plugin services the way the Wabacus host would, through
 * RDPUtil.execBaseBizService, against a live database and Spring context. TaskConfigService
 * rewrites page XML, TaskEditService sets button and column permissions at page start,
 * TaskListService adds row links, TaskUpdateService saves a row and moves the flow, and
 * CurTaskDataSet lists a user's open tasks. Each business, proxy and definition row the tests
 * create carries the RUN prefix, so the class teardown can delete them by pattern. The cached
 * R_COM_TASK_DEFINE entry is dropped whenever the flow definitions may change, so the services
 * reread them.
 */
package com.sylanix.rdp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.task.dataset.CurTaskDataSet;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.buttons.AbsButtonType;
import com.wabacus.system.buttons.ButtonsBean;
import com.wabacus.system.component.application.report.abstractreport.AbsReportType;
import com.wabacus.system.intercept.ReportDataBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * 流程 TASK_DEMO（RDPInitDB_task.sql：1 填报 ROLE_ADMIN → 2 审核 ROLE_TASK_AUDIT → 3 完成），按 Wabacus 的调用：
 * 页面配置加载、页面开始（TaskEditService）、列表显示前（TaskListService）、保存每行（TaskUpdateService）、待办数据集
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class TaskFlowTest {
	// A 10-character prefix, "TT" plus 8 uuid characters, that makes this run's business ids
	// unique and lets the teardown delete them with LIKE RUN%.
	private static final String RUN = "TT" + StringUtil.getUuid32().substring(0, 8);
	// 审核员所在 G0101 登录时的审查组（AuditGroupUtils）
	private static final String AUDITGROUPS = "'DR0101:G01','DR0101:G0101','DR0101:G010101'";
	private static ClassPathXmlApplicationContext context;
	// A shared counter that bizRow appends to RUN; it is never reset, so ids stay unique across
	// every test of the run.
	private static int nBiz = 0;

	@BeforeClass
	public static void start() throws Exception {
		// Loads the base context and every spring/applicationContext-*.xml, so the plugin services
		// and the cacheClient bean exist before any test runs.
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		((CacheClient) context.getBean("cacheClient")).delete("R_COM_TASK_DEFINE");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Each delete only touches rows of this run. The cache entry is dropped afterwards, so the
		// definition inserted under RUN is not served from the cache later.
		RDPUtil.updateData("DELETE FROM R_COM_TASK_LIST WHERE BIZ_ID LIKE '" + RUN + "%'");
		RDPUtil.updateData("DELETE FROM R_COM_TASK_SUGGEST WHERE TASK_BIZ_ID LIKE '" + RUN + "%'");
		RDPUtil.updateData("DELETE FROM TEST_TASK_BIZ WHERE BIZ_ID LIKE '" + RUN + "%'");
		RDPUtil.updateData("DELETE FROM R_SYS_PROXY_ROLE WHERE PROXY_ID='" + RUN + "'");
		RDPUtil.updateData("DELETE FROM R_COM_TASK_DEFINE WHERE TASK_CONFIG_ID='" + RUN + "'");
		RDPUtil.updateData("DELETE FROM R_COM_TASK_DEFINE_DETAIL WHERE TASK_CONFIG_ID='" + RUN + "'");
		((CacheClient) context.getBean("cacheClient")).delete("R_COM_TASK_DEFINE");
		context.close();
	}

	// Builds a raw HashMap from alternating key and value arguments; an odd count fails with
	// ArrayIndexOutOfBoundsException when the last key is read.
	private static Map map(Object... kv) {
		Map mapReturn = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			mapReturn.put(kv[i], kv[i + 1]);
		return mapReturn;
	}

	private static String bizRow(String status) {
		// If RUN were TT1234abcd, the third call of the run would insert and return TT1234abcd3.
		// status is the flow node the row starts at.
		String strBizId = RUN + (++nBiz);
		RDPUtil.updateData("INSERT INTO TEST_TASK_BIZ (BIZ_ID,BIZ_NAME,BIZ_STATUS) VALUES ('" + strBizId + "','" + strBizId + "','" + status + "')");
		return strBizId;
	}

	/** 主机按（TaskConfigService 改过的）页面配置建的页面、报表、列和按钮 */
	private static ReportBean page(String pageId, String title, String reportId, String... buttons) {
		PageBean pbean = new PageBean(pageId);
		pbean.setTitle(title);
		ReportBean rbean = new ReportBean(reportId);
		pbean.addReportChild(rbean);
		rbean.setButtonsBean(new ButtonsBean());
		// Buttons are added in argument order. Every report then gets the same four columns, with
		// the column name passed for all three ColBean arguments.
		for (String strButton : buttons)
			rbean.getButtonsBean().addButton(new AbsButtonType(strButton));
		for (String strCol : new String[] { "BIZ_ID", "BIZ_NAME", "BIZ_STATUS", "TASK_SUGGEST_DESC" })
			rbean.getDbean().addColBean(new ColBean(strCol, strCol, strCol));
		return rbean;
	}

	private static ReportBean editPage() {
		// These are the buttons TaskConfigService yields in
		// configAddsFlowButtonsSuggestionColumnAndReport. The later tests show taskBtn_1_2 offered
		// at node 1, and taskBtn_2_1 and taskBtn_2_3 offered at node 2.
		return page("taskEdit", "rdpTask示例", "taskEditReport", "save", "taskBtn_1_2", "taskBtn_2_1", "taskBtn_2_3");
	}

	/** 一次请求：URL 参数，及 PageInterceptor 放入的登录用户和日期 */
	private static ReportRequest request(ReportBean rbean, String userId, String isSuper, String... params) {
		// Each request gets a fresh session, so no AUDITGROUPS attribute carries over between
		// calls.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(new MockHttpSession());
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		// URL parameters are read in name/value pairs. An isSuper of "1" marks a super user, whom
		// editButtonsAndColumnsByNodeRoleAndTaskControl shows exempt from TASK_CONTROL.
		return new ReportRequest(request, rbean.getPageBean(), map("LOGINUSER_USERID", userId, "LOGINUSER_ISSUPER", isSuper, "NOWDATE", StringUtil.getNowDate()));
	}

	/** 主机调用插件：RDPUtil.execBaseBizService(服务名, {rrequest, rbean, ...}) */
	private static void call(String service, Object... kv) {
		RDPUtil.execBaseBizService(service, map(kv));
	}

	private static ReportRequest pageStart(ReportBean rbean, String userId, String isSuper, String... params) {
		ReportRequest rrequest = request(rbean, userId, isSuper, params);
		// TaskEditService records its permission decisions on rrequest; the tests then read them
		// back with checkPermission and getAuthorizationValue.
		call("TaskEditService", "rrequest", rrequest);
		return rrequest;
	}

	/** 流程按钮提交（setCustomizeParamValue 的值）后的保存 */
	private static void save(String userId, String bizId, String oldStatus, String status, String execute, String exName) {
		// Each save uses a new edit page and request. The customized edit data carries what a flow
		// button submits: target status, old status, execute code and button name. mRowData is the
		// edited row, and its TASK_SUGGEST_DESC becomes the suggestion text.
		ReportBean rbean = editPage();
		ReportRequest rrequest = request(rbean, userId, "0");
		rrequest.setMCustomizeEditData(rbean, map("TASK_STATUS", status, "TASK_OLD_STATUS", oldStatus, "TASK_EXECUTE", execute, "TASK_EXNAME", exName));
		call("TaskUpdateService", "rrequest", rrequest, "rbean", rbean, "mParamValues", map("userId", userId),
				"mRowData", map("BIZ_ID", bizId, "BIZ_NAME", bizId, "BIZ_STATUS", oldStatus, "TASK_SUGGEST_DESC", exName + "'s"));
	}

	/** 用户待办（CurTaskDataSet，分页）中该业务的任务 URL，没有时 null */
	private static String openTask(String userId, String auditGroups, String bizId, String... filter) {
		ReportRequest rrequest = request(page("taskQuery", null, "tasklist"), userId, "0", filter);
		rrequest.getRequest().getSession().setAttribute("AUDITGROUPS", auditGroups);
		CurTaskDataSet dataSet = new CurTaskDataSet();
		int nCount = dataSet.getRecordcount(rrequest);
		// Asking for records 0..0 must return at most one row, which checks the paging bounds. The
		// full scan then reads 0..nCount-1, with the end index inclusive; when nCount is 0 the end
		// is -1.
		assertEquals(Math.min(nCount, 1), dataSet.getDataSet(rrequest, null, 0, 0).size());
		// A task is found by its title, which is the business id followed by the pending suffix.
		for (Map<String, Object> mapRow : dataSet.getDataSet(rrequest, null, 0, nCount - 1))
			if ((bizId + "待处理").equals(mapRow.get("TASK_TITLE")))
				return (String) mapRow.get("TASK_URL");
		return null;
	}

	private static String status(String bizId) {
		// The id is concatenated into the SQL, so this helper is only called with bizRow ids,
		// which hold no quote.
		return RDPUtil.queryRowData("SELECT BIZ_STATUS FROM TEST_TASK_BIZ WHERE BIZ_ID='" + bizId + "'").get("BIZ_STATUS");
	}

	@Test
	public void configAddsFlowButtonsSuggestionColumnAndReport() throws Exception {
		Document doc = DocumentHelper.parseText("<page id=\"taskEdit\" title=\"示例\"><report id=\"taskEditReport\"><display><col column=\"BIZ_NAME\" property=\"BIZ_NAME\"/>"
				+ "<col property=\"TASK_SUGGEST_DESC\"/></display><buttons><button name=\"save\"/><button name=\"taskBtn_old\"/></buttons></report></page>");
		Document docList = DocumentHelper.parseText("<page id=\"taskList\"><report id=\"taskListReport\"/></page>");
		// Both pages go through the same service, which edits the dom4j elements in place.
		for (Document theDoc : Arrays.asList(doc, docList))
			call("TaskConfigService", "Element", theDoc.getRootElement());
		Element page = doc.getRootElement();
		// The edit page's own title gets the rdpTask prefix; the untitled list page gets
		// rdpTaskList as its title.
		assertEquals("rdpTask示例", page.attributeValue("title"));
		assertEquals("rdpTaskList", docList.getRootElement().attributeValue("title"));
		Element report = page.element("report");
		String strNames = "";
		for (Object button : report.element("buttons").elements())
			strNames += ((Element) button).attributeValue("name") + ",";
		// save is kept, taskBtn_old is dropped, and the three flow buttons follow in node order.
		assertEquals("save,taskBtn_1_2,taskBtn_2_1,taskBtn_2_3,", strNames);
		// Index 2 is taskBtn_2_1, the return button: its script sets status 1 and execute code
		// D02202, then saves the editable report.
		String strBack = ((Element) report.element("buttons").elements().get(2)).getText();
		assertTrue(strBack, strBack.contains("'TASK_STATUS','1'") && strBack.contains("'TASK_EXECUTE','D02202'") && strBack.contains("saveEditableReportData"));
		String strCols = "";
		for (Object col : report.element("display").elements("col"))
			strCols += ((Element) col).attributeValue("property") + ",";
		// The existing display columns stay as they were, and TASK_SUGGEST_DESC appears only once.
		assertEquals("BIZ_NAME,TASK_SUGGEST_DESC,", strCols);
		// A second report is appended to the page, extending the suggestion list report.
		assertEquals("taskSuggestList.report_taskSuggestList", ((Element) page.elements("report").get(1)).attributeValue("extends"));
	}

	@Test
	public void editButtonsAndColumnsByNodeRoleAndTaskControl() {
		// The row starts at status 2, which puts it at the audit node for each pageStart below
		// that passes BIZ_ID.
		String strBizId = bizRow("2");
		String strReportId = "taskEditReport";
		// 审核节点的审核员：本节点按钮可用，TASK_CONTROL 使 BIZ_NAME 只读，状态列隐藏
		ReportRequest rrequest = pageStart(editPage(), "taskaudit", "0", "BIZ_ID", strBizId);
		assertTrue(rrequest.checkPermission(strReportId, "button", "taskBtn_2_1", "display") && rrequest.checkPermission(strReportId, "button", "taskBtn_2_3", "display"));
		assertFalse(rrequest.checkPermission(strReportId, "button", "taskBtn_1_2", "display"));
		assertEquals("true", rrequest.getAuthorizationValue(strReportId, "data", "BIZ_NAME", "readonly"));
		assertEquals("false", rrequest.getAuthorizationValue(strReportId, "data", "BIZ_STATUS", "display"));
		// 无审核角色：本节点按钮也隐藏
		rrequest = pageStart(editPage(), "admin", "0", "BIZ_ID", strBizId);
		assertFalse(rrequest.checkPermission(strReportId, "button", "taskBtn_2_1", "display") || rrequest.checkPermission(strReportId, "button", "taskBtn_2_3", "display"));
		// 超级用户不受 TASK_CONTROL 限制
		assertNull(pageStart(editPage(), "admin", "1", "BIZ_ID", strBizId).getAuthorizationValue(strReportId, "data", "BIZ_NAME", "readonly"));
		// 新建（无业务数据）在第一个节点
		rrequest = pageStart(editPage(), "admin", "0");
		assertTrue(rrequest.checkPermission(strReportId, "button", "taskBtn_1_2", "display"));
		assertFalse(rrequest.checkPermission(strReportId, "button", "taskBtn_2_3", "display"));
	}

	@Test
	public void listPageAddButtonAndRowLinks() {
		ReportBean rbean = page("taskList", "rdpTaskList示例", "taskListReport", "add");
		// 审核员没有第一个节点的角色，不能新增
		ReportRequest rrequest = pageStart(rbean, "taskaudit", "0");
		assertFalse(rrequest.checkPermission("taskListReport", "button", "type{add}", "display"));
		// The status-2 row is passed before the status-1 row, and each row gets its own
		// RDP_LISTREPORT_EDIT link.
		AbsReportDataPojo row2 = new AbsReportDataPojo(map("BIZ_ID", "B2", "BIZ_STATUS", "2"));
		AbsReportDataPojo row1 = new AbsReportDataPojo(map("BIZ_ID", "B1", "BIZ_STATUS", "1"));
		call("TaskListService", "rrequest", rrequest, "rbean", rbean, "reportDataBean", new ReportDataBean(new AbsReportType(Arrays.asList(row2, row1))));
		String strEdit = row2.getColStringValue("RDP_LISTREPORT_EDIT");
		// For the auditor, the node-2 row links to the edit page in update mode, labelled as an
		// audit link. The node-1 row gets readonly mode and a view label.
		assertTrue(strEdit, strEdit.contains("PAGEID=taskEdit&RDPTASK_ACCESSMODE=update&") && strEdit.contains("&BIZ_ID=B2'") && strEdit.contains(">审核</a>"));
		String strView = row1.getColStringValue("RDP_LISTREPORT_EDIT");
		assertTrue(strView, strView.contains("RDPTASK_ACCESSMODE=readonly&") && strView.contains(">查看</a>"));
	}

	@Test
	public void saveMovesFlowAndOpenTasksFollowIt() {
		String strBizId = bizRow("1");
		// 提交：业务到审核节点，存意见，任务给审核角色、发起人机构的审查组
		save("admin", strBizId, "1", "2", "D02201", "提交");
		assertEquals("2", status(strBizId));
		// The suggestion row stores the old status 1, the button name, the description and the
		// user who saved.
		assertEquals("1 提交 提交s admin", StringUtil.replaceParam("{SUGGEST_STATUS} {SUGGEST_NAME} {SUGGEST_DESC} {SUGGEST_USER_ID}",
				RDPUtil.queryRowData("SELECT * FROM R_COM_TASK_SUGGEST WHERE TASK_BIZ_ID='" + strBizId + "'")));
		String strTask = "SELECT * FROM R_COM_TASK_LIST WHERE BIZ_ID='" + strBizId + "' AND PROCESS_TIME=''";
		// The open task has an empty USER_ID, so it is addressed by role ROLE_TASK_AUDIT and audit
		// group DR0101:G010101 rather than by user. An empty PROCESS_TIME marks the task as still
		// open.
		assertEquals(" ROLE_TASK_AUDIT G010101 DR0101:G010101 admin", StringUtil.replaceParam("{USER_ID} {ROLE_ID} {GROUP_ID} {AUDIT_GROUPID} {PUBLISH_USER}", RDPUtil.queryRowData(strTask)));
		String strUrl = openTask("taskaudit", AUDITGROUPS, strBizId);
		// The task URL opens the edit page in update mode for this business id.
		assertTrue(strUrl, strUrl.startsWith("ShowReport.wx?PAGEID=taskEdit&taskEditReport_ACCESSMODE=update&BIZ_ID=" + strBizId + "&"));
		// An empty group list and a user without the audit role both fail to see the task.
		assertNull(openTask("taskaudit", "''", strBizId));
		assertNull(openTask("admin", AUDITGROUPS, strBizId));
		// 退回：任务回到发起人本人；代理人也能看到；按发布时间过滤
		save("taskaudit", strBizId, "2", "1", "D02202", "退回");
		assertEquals("1", status(strBizId));
		assertTrue(openTask("admin", "''", strBizId) != null);
		assertNull(openTask("taskaudit", AUDITGROUPS, strBizId));
		assertNull(openTask("taskaudit", "''", strBizId));
		// The row links USER_ID taskaudit to USER_PROXY_ID admin, is marked ISUSED 1, and has a
		// date range covering now; after it, taskaudit sees admin's returned task.
		RDPUtil.updateData("INSERT INTO R_SYS_PROXY_ROLE (PROXY_ID,USER_ID,USER_PROXY_ID,START_TIME,END_TIME,ISUSED) VALUES ('" + RUN + "','taskaudit','admin','2000-01-01','2999-12-31','1')");
		assertTrue(openTask("taskaudit", "''", strBizId) != null);
		// Publish-time filters are passed as request parameters: an end date of today keeps the
		// task, and a start date in 2999 hides it.
		assertTrue(openTask("admin", "''", strBizId, "txt_publish_time_end", StringUtil.getNowDate()) != null);
		assertNull(openTask("admin", "''", strBizId, "txt_publish_time_start", "2999-01-01"));
		// 再提交、同意到最后节点：不再生成任务
		save("admin", strBizId, "1", "2", "D02201", "提交");
		save("taskaudit", strBizId, "2", "3", "D02201", "同意");
		assertEquals("3", status(strBizId));
		// Four saves ran (submit, return, submit, agree). Agreeing reached node 3, so only three
		// task rows exist, and none of them is still open.
		assertEquals("3", RDPUtil.queryRowData("SELECT COUNT(1) N FROM R_COM_TASK_LIST WHERE BIZ_ID='" + strBizId + "'").get("N"));
		assertTrue(RDPUtil.queryRowData(strTask).isEmpty());
	}

	@Test
	public void saveAndListKeepQuotesOfBusinessData() {
		// This id contains an apostrophe, so every statement for it is parameterized; the RUN
		// prefix still lets the teardown delete it.
		String strBizId = RUN + "O'Brien";
		RDPUtil.updateData("INSERT INTO TEST_TASK_BIZ (BIZ_ID,BIZ_NAME,BIZ_STATUS) VALUES (?,?,'1')", strBizId, strBizId);
		save("admin", strBizId, "1", "2", "D02201", "O'Brien提交");
		String strBiz = "SELECT BIZ_STATUS FROM TEST_TASK_BIZ WHERE BIZ_ID=?";
		assertEquals("2", RDPUtil.queryRowData(strBiz, strBizId).get("BIZ_STATUS"));
		assertEquals("O'Brien提交", RDPUtil.queryRowData("SELECT SUGGEST_NAME FROM R_COM_TASK_SUGGEST WHERE TASK_BIZ_ID=?", strBizId).get("SUGGEST_NAME"));
		String strTask = "SELECT USER_ID,ROLE_ID,TASK_URL FROM R_COM_TASK_LIST WHERE BIZ_ID=? AND PROCESS_TIME=''";
		assertEquals("ROLE_TASK_AUDIT", RDPUtil.queryRowData(strTask, strBizId).get("ROLE_ID"));
		// The apostrophe is URL-encoded as %27 in the stored task URL.
		assertTrue(RDPUtil.queryRowData(strTask, strBizId).get("TASK_URL").endsWith("&BIZ_ID=" + RUN + "O%27Brien"));
		// 退回：任务回到发起人
		save("taskaudit", strBizId, "2", "1", "D02202", "退回");
		assertEquals("1", RDPUtil.queryRowData(strBiz, strBizId).get("BIZ_STATUS"));
		assertEquals("admin", RDPUtil.queryRowData(strTask, strBizId).get("USER_ID"));
		// 列表行的链接：行数据编码后放入URL
		ReportBean rbean = page("taskList", "rdpTaskList示例", "taskListReport", "add");
		// The parent subtitle names the row fields that are copied into each row's link.
		rbean.setParentSubtitle("BIZ_ID={BIZ_ID};BIZ_NAME={BIZ_NAME}");
		AbsReportDataPojo row = new AbsReportDataPojo(map("BIZ_ID", strBizId, "BIZ_NAME", "US$1 <b>", "BIZ_STATUS", "1"));
		call("TaskListService", "rrequest", pageStart(rbean, "admin", "0"), "rbean", rbean, "reportDataBean", new ReportDataBean(new AbsReportType(Arrays.asList(row))));
		String strEdit = row.getColStringValue("RDP_LISTREPORT_EDIT");
		// Values are form-encoded: $ becomes %24, a space becomes +, and < and > become %3C and
		// %3E.
		assertTrue(strEdit, strEdit.contains("&BIZ_ID=" + RUN + "O%27Brien&BIZ_NAME=US%241+%3Cb%3E',{"));
		// 保存出错（名称超过列长）时报错，不当作已保存
		try {
			// A name of 101 repeated characters must surface as a RuntimeException from
			// TaskUpdateService; otherwise fail() trips.
			save("admin", bizRow("1"), "1", "2", "D02201", StringUtils.repeat("长", 101));
			fail();
		} catch (RuntimeException e) {
			// 报错，意见及任务未保存
		}
	}

	@Test
	public void configuredTaskSqlTakesRowValues() throws Exception {
		String strBizId = bizRow("1");
		// Defines page RUN on TEST_TASK_BIZ, keyed by BIZ_ID, with BIZ_STATUS as the status
		// column. IS_USED takes code D00002, as in the detail row, and TASK_SQL has placeholders
		// for row values.
		RDPUtil.updateData("INSERT INTO R_COM_TASK_DEFINE (TASK_CONFIG_ID,PAGE_ID,TASK_BIZ_TABLE,TASK_BIZ_CODE,TASK_STATUS_CODE,TASK_SQL,IS_USED,IS_DELETE) VALUES (?,?,'TEST_TASK_BIZ','BIZ_ID','BIZ_STATUS',?,'D00002','0')",
				RUN, RUN, "UPDATE TEST_TASK_BIZ SET BIZ_NAME='{TASK_SUGGEST_DESC}' WHERE BIZ_ID='{BIZ_ID}'");
		RDPUtil.updateData("INSERT INTO R_COM_TASK_DEFINE_DETAIL (TASK_DETAIL_ID,TASK_CONFIG_ID,TASK_NODE_STATUS,IS_USED) VALUES (?,?,'1','D00002')", RUN, RUN);
		((CacheClient) context.getBean("cacheClient")).delete("R_COM_TASK_DEFINE");
		ReportBean rbean = page(RUN, "rdpTask", "report");
		// Only the row is passed here, with no customized edit data. The configured SQL copies
		// TASK_SUGGEST_DESC into BIZ_NAME, and the check shows the apostrophe in O'Brien survives.
		call("TaskUpdateService", "rrequest", request(rbean, "admin", "0"), "rbean", rbean, "mParamValues", map("userId", "admin"),
				"mRowData", map("BIZ_ID", strBizId, "TASK_SUGGEST_DESC", "O'Brien"));
		assertEquals("O'Brien", RDPUtil.queryRowData("SELECT BIZ_NAME FROM TEST_TASK_BIZ WHERE BIZ_ID=?", strBizId).get("BIZ_NAME"));
	}

	@Test
	public void readonlyPageHidesSaveOfReportsAfterOneWithoutButtons() {
		// The page holds the edit report, then a report with no ButtonsBean, then one with save.
		// In readonly mode, save must be hidden in the report that comes after the buttonless one
		// too.
		ReportBean rbean = editPage();
		rbean.getPageBean().addReportChild(new ReportBean("noButtons"));
		ReportBean rbeanSave = new ReportBean("otherReport");
		rbean.getPageBean().addReportChild(rbeanSave);
		rbeanSave.setButtonsBean(new ButtonsBean());
		rbeanSave.getButtonsBean().addButton(new AbsButtonType("save"));
		ReportRequest rrequest = pageStart(rbean, "taskaudit", "0", "BIZ_ID", bizRow("2"), "RDPTASK_ACCESSMODE", "readonly");
		assertFalse(rrequest.checkPermission("otherReport", "button", "save", "display"));
	}
}
