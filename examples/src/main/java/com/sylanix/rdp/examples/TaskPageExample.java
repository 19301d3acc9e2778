/*
 * Runs one task-workflow round trip outside a servlet container by building pages, requests and
 * sessions in memory and driving the interceptors and data set directly. main logs in a submitter,
 * loads the edit page and saves a new business row with the submit button's parameters. An auditor
 * then logs in, lists the rows and pending tasks, picks the task whose URL names the new BIZ_ID,
 * reopens the edit page with that URL's parameters and approves. Every step shares the static
 * Spring context, the one PageInterceptor and mapButtonScripts, so page() must run before save()
 * for the button names it stores.
 */
package com.sylanix.rdp.examples;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.task.dataset.CurTaskDataSet;
import com.sylanix.rdp.web.controller.system.LoginController;
import com.sylanix.rdp.web.util.PageInterceptor;
import com.sylanix.rdp.web.util.ReportInterceptor;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.buttons.AbsButtonType;
import com.wabacus.system.buttons.ButtonsBean;
import com.wabacus.system.component.application.report.abstractreport.AbsReportType;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.dataset.update.action.AbsUpdateAction;
import com.wabacus.system.intercept.ReportDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * 示例：做 Wabacus 主机的部分（Wabacus 不随本项目构建，页面、报表、请求用 stubs/wabacus 的替身），按 Wabacus 的顺序调用页面拦截器、
 * 报表拦截器和数据集，走一遍示例流程 TASK_DEMO（RDPInitDB_task.sql：1 填报 ROLE_ADMIN → 2 审核 ROLE_TASK_AUDIT → 3 完成），
 * 打印返回的按钮授权、行和流程链接。需要 MariaDB（已建表）和 memcached。运行：mvn -q -pl examples exec:java
 */
@SuppressWarnings("unchecked")
public class TaskPageExample {
	/**
	 * Edit page: a form report with three columns and one save button, parsed by page() and
	 * possibly rewritten there by TaskConfigService.
	 */
	private static final String EDIT_PAGE = "<page id='taskEdit' title='示例'><report id='taskEditReport' type='form'><display><col column='BIZ_ID' label='编号'/>"
			+ "<col column='BIZ_NAME' label='名称'/><col column='BIZ_STATUS' label='状态'/></display><buttons><button name='save'/></buttons></report></page>";
	/**
	 * The operation column has a property but no column attribute, so its ColBean gets a null
	 * column and RDP_LISTREPORT_EDIT as property.
	 */
	private static final String LIST_PAGE = "<page id='taskList' title='示例'><report id='taskListReport' type='list'><display><col column='BIZ_ID' label='编号'/>"
			+ "<col column='BIZ_NAME' label='名称'/><col column='BIZ_STATUS' label='状态'/><col property='RDP_LISTREPORT_EDIT' label='操作'/></display>"
			+ "<buttons><button name='add'/></buttons></report></page>";
	private static final String SELECT_BIZ = "SELECT BIZ_ID,BIZ_NAME,BIZ_STATUS FROM TEST_TASK_BIZ";
	/**
	 * One interceptor instance serves every request in the run, so any state it keeps carries
	 * across the steps.
	 */
	private static final PageInterceptor pageInterceptor = new PageInterceptor();
	/** 按钮名 → 按钮的脚本 */
	private static final Map<String, String> mapButtonScripts = new HashMap<String, String>();
	/**
	 * Assigned at the start of main, used by login, and closed in main's finally block.
	 */
	private static ClassPathXmlApplicationContext context;

	public static void main(String[] args) throws Exception {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		try {
			// EX plus six characters of a fresh UUID gives a new business id on each run, so
			// repeated runs do not collide on the insert.
			String strBizId = "EX" + StringUtil.getUuid32().substring(0, 6);
			System.out.println("== 编辑页 taskEdit：admin 新建 " + strBizId + "，按提交");
			ReportBean rbean = page(EDIT_PAGE);
			// The row carries TASK_SUGGEST_DESC as well as the three table columns, and the
			// insert's {…} placeholders are filled from this same row map.
			save(start(rbean, login("admin")), rbean, "taskBtn_1_2", AbsEditableReportEditDataBean.EDITTYPE_INSERT, "INSERT INTO TEST_TASK_BIZ (BIZ_ID,BIZ_NAME,BIZ_STATUS) VALUES ('{BIZ_ID}','{BIZ_NAME}','{BIZ_STATUS}')",
					map("BIZ_ID", strBizId, "BIZ_NAME", "示例" + strBizId, "BIZ_STATUS", "1", "TASK_SUGGEST_DESC", "请审核"));

			System.out.println("== 列表页 taskList：审核员 taskaudit");
			// The auditor's session is reused for the list request and again for opening the task.
			HttpSession audit = login("taskaudit");
			ReportBean rbeanList = page(LIST_PAGE);
			ReportRequest rrequest = start(rbeanList, audit);
			show(rrequest, rbeanList, RDPUtil.queryData(SELECT_BIZ + " ORDER BY BIZ_ID"));
			System.out.println("待办（数据集 CurTaskDataSet）：");
			CurTaskDataSet dataSet = new CurTaskDataSet();
			String strTaskUrl = null;
			// Asking for records 0 through recordcount-1 fetches all of them; with no tasks the
			// end index is -1.
			for (Map<String, Object> mapTask : dataSet.getDataSet(rrequest, null, 0, dataSet.getRecordcount(rrequest) - 1)) {
				System.out.println("  " + mapTask.get("TASK_TITLE") + "  " + mapTask.get("TASK_URL"));
				// The "&" on both sides keeps a longer id that starts with strBizId from matching.
				// BIZ_ID must therefore be followed by another parameter, and if no URL matches,
				// strTaskUrl stays null.
				if (((String) mapTask.get("TASK_URL")).contains("&BIZ_ID=" + strBizId + "&"))
					strTaskUrl = (String) mapTask.get("TASK_URL");
			}
			// Ends the list request in the page interceptor before the next page request starts.
			pageInterceptor.doEnd(rrequest);

			System.out.println("== 打开待办 " + strTaskUrl + "：taskaudit 同意");
			rbean = page(EDIT_PAGE);
			// The query string after "?" is split on both "&" and "=", so "a=1&BIZ_ID=EX1" gives
			// [a, 1, BIZ_ID, EX1], which map() pairs back up. A value that contains "=" or is
			// empty would shift the pairs.
			rrequest = start(rbean, audit, strTaskUrl.substring(strTaskUrl.indexOf('?') + 1).split("[&=]"));
			// The row is reloaded from the table for the id carried by the request, so the update
			// starts from current values.
			List<Map<String, String>> lisRows = RDPUtil.queryData(SELECT_BIZ + " WHERE BIZ_ID='" + rrequest.getAttribute("BIZ_ID") + "'");
			show(rrequest, rbean, lisRows);
			// The approval opinion is added to the loaded row so it travels with the row data into
			// the save.
			lisRows.get(0).put("TASK_SUGGEST_DESC", "同意");
			// The update SQL only touches BIZ_NAME, so any status change shown in the printout
			// comes from the save hooks, not from this statement.
			save(rrequest, rbean, "taskBtn_2_3", AbsEditableReportEditDataBean.EDITTYPE_UPDATE, "UPDATE TEST_TASK_BIZ SET BIZ_NAME='{BIZ_NAME}' WHERE BIZ_ID='{BIZ_ID}'", lisRows.get(0));
		} finally {
			// Closing in finally releases the context even when a step throws.
			context.close();
		}
	}

	/**
	 * Arguments are paired as key, value, key, value. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> mapReturn = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			mapReturn.put(kv[i], kv[i + 1]);
		return mapReturn;
	}

	/** 登录（LoginController 在 session 中放入登录用户、未授予的资源、数据权限、审核组；日志的用户取自登录） */
	private static HttpSession login(String strUser) {
		HttpSession session = new MockHttpSession();
		// The user name doubles as the password and loginType is null. createBean autowires a
		// fresh controller, so its services come from the context. The returned message is
		// ignored, so a failed login leaves a session without LoginUser.
		context.getAutowireCapableBeanFactory().createBean(LoginController.class).login(session, strUser, strUser, null);
		return session;
	}

	/** 加载页面配置：流程服务 TaskConfigService 改写配置（标题、流程按钮、处理意见列），再建页面、报表（ReportInterceptor）、列、按钮 */
	private static ReportBean page(String strXml) throws Exception {
		Element elPage = DocumentHelper.parseText(strXml).getRootElement();
		// The config service runs on the raw element before any bean is built, so the title,
		// buttons and columns read below are its rewritten ones. The singleton map is copied into
		// a HashMap so the service receives a mutable map.
		RDPUtil.execBaseBizService("TaskConfigService", new HashMap<String, Object>(Collections.singletonMap("Element", elPage)));
		PageBean pbean = new PageBean(elPage.attributeValue("id"));
		pbean.setTitle(elPage.attributeValue("title"));
		Element elReport = elPage.element("report");
		ReportBean rbean = new ReportBean(elReport.attributeValue("id"));
		pbean.addReportChild(rbean);
		rbean.setType(elReport.attributeValue("type"));
		rbean.setInterceptor(new ReportInterceptor());
		for (Element elCol : (List<Element>) elReport.element("display").elements("col")) {
			String strProperty = elCol.attributeValue("property");
			// A col without a property uses its column as the property, so BIZ_ID gets column
			// BIZ_ID and property BIZ_ID.
			rbean.getDbean().addColBean(new ColBean(elCol.attributeValue("column"), strProperty == null ? elCol.attributeValue("column") : strProperty, elCol.attributeValue("label")));
		}
		rbean.setButtonsBean(new ButtonsBean());
		for (Element elButton : (List<Element>) elReport.element("buttons").elements()) {
			rbean.getButtonsBean().addButton(new AbsButtonType(elButton.attributeValue("name")));
			// Scripts are keyed by button name in the shared static map, so a later page with the
			// same button name overwrites the earlier script.
			mapButtonScripts.put(elButton.attributeValue("name"), elButton.getText());
		}
		return rbean;
	}

	/** 一次页面请求（URL 参数）：页面拦截器 doStart，报表拦截器 doStart；打印按钮授权 */
	private static ReportRequest start(ReportBean rbean, HttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// The varargs go through map(), so they must come as key/value pairs; no arguments gives
		// an empty parameter map.
		request.setParameters(map(params));
		ReportRequest rrequest = new ReportRequest(request, rbean.getPageBean());
		// The page-level start runs before the report-level start, and the button check below runs
		// only after both.
		pageInterceptor.doStart(rrequest);
		rbean.getInterceptor().doStart(rrequest, rbean);
		String strButtons = "";
		for (AbsButtonType button : rbean.getButtonsBean().getAllDistinctButtonsList())
			strButtons += " " + button.getName() + (rrequest.checkPermission(rbean.getId(), "button", button.getName(), "display") ? "=显示" : "=隐藏");
		System.out.println("页面 " + rbean.getPageBean().getTitle(rrequest) + "，按钮:" + strButtons);
		return rrequest;
	}

	/** 数据集的行交给报表拦截器 beforeDisplayReportData，打印可显示的列 */
	private static void show(ReportRequest rrequest, ReportBean rbean, List<Map<String, String>> lisRows) {
		List<AbsReportDataPojo> lisData = new ArrayList<AbsReportDataPojo>();
		for (Map<String, String> mapRow : lisRows)
			lisData.add(new AbsReportDataPojo(mapRow));
		// All rows are passed at once, wrapped in a report type, and printed only afterwards, so
		// any changes the interceptor makes to them show in the output.
		rbean.getInterceptor().beforeDisplayReportData(rrequest, rbean, new ReportDataBean(new AbsReportType(lisData)));
		for (AbsReportDataPojo row : lisData) {
			String strLine = "";
			// Columns whose data display permission is denied are left out of the printed line.
			for (ColBean cbean : rbean.getDbean().getLstCols())
				if (rrequest.checkPermission(rbean.getId(), "data", cbean.getProperty(), "display"))
					strLine += "  " + cbean.getLabel(rrequest) + "=" + row.getColValue(cbean.getProperty());
			System.out.println(strLine);
		}
	}

	/** 点击流程按钮：按钮脚本中 setCustomizeParamValue 的值；保存一行（页面 doStartSave，报表拦截器 doSave → doSavePerRow，页面 doEndSave、doEnd） */
	private static void save(ReportRequest rrequest, ReportBean rbean, String strButton, String strEditType, final String strSql, Map<String, String> mRowData) {
		Map<String, String> mapCustomize = new HashMap<String, String>();
		// Captures the third and fourth quoted arguments of each setCustomizeParamValue call in
		// the button's script. For example, setCustomizeParamValue('a','b','NEXT','3') stores
		// NEXT→3, and a script with no such call gives an empty map.
		Matcher matcher = Pattern.compile("setCustomizeParamValue\\('[^']*','[^']*','(\\w+)','([^']*)'\\)").matcher(mapButtonScripts.get(strButton));
		while (matcher.find())
			mapCustomize.put(matcher.group(1), matcher.group(2));
		// The customize values are placed on the request before any save hook runs.
		rrequest.setMCustomizeEditData(rbean, mapCustomize);
		AbsEditableReportEditDataBean editbean = new AbsEditableReportEditDataBean(strEditType);
		rbean.addEditBean(editbean);
		// The update action substitutes the row's values into the {name} placeholders of the
		// captured SQL and runs it; strSql is final so the anonymous class can capture it.
		editbean.addUpdateAction(new AbsUpdateAction(editbean) {// 报表配置的 SQL
			public void updateData(ReportRequest rrequest, Map<String, String> mRowData, Map<String, String> mParamValues) {
				RDPUtil.updateData(StringUtil.replaceParam(strSql, mRowData));
			}
		});
		// The row is paired with a userId parameter taken from the request's LOGINUSER_USERID
		// attribute.
		editbean.addRowData(mRowData, map("userId", (String) rrequest.getAttribute("LOGINUSER_USERID")));
		List<ReportBean> lisSave = Arrays.asList(rbean);
		// The order is doStartSave, the report's doSave, doEndSave, then doEnd, which ends the
		// request, and main does not use this rrequest again afterwards.
		pageInterceptor.doStartSave(rrequest, lisSave);
		int nResult = rbean.getInterceptor().doSave(rrequest, rbean, editbean);
		pageInterceptor.doEndSave(rrequest, lisSave);
		pageInterceptor.doEnd(rrequest);
		String strBizId = mRowData.get("BIZ_ID");
		// Re-reads the business status and the unprocessed tasks, meaning those with an empty
		// PROCESS_TIME, for the saved BIZ_ID.
		System.out.println("按 " + strButton + " " + mapCustomize + "，保存结果 " + nResult + "；业务状态 "
				+ RDPUtil.queryRowData("SELECT BIZ_STATUS FROM TEST_TASK_BIZ WHERE BIZ_ID='" + strBizId + "'").get("BIZ_STATUS") + "，未处理任务 "
				+ RDPUtil.queryData("SELECT ROLE_ID,USER_ID,AUDIT_GROUPID FROM R_COM_TASK_LIST WHERE PROCESS_TIME='' AND BIZ_ID='" + strBizId + "'"));
	}
}
