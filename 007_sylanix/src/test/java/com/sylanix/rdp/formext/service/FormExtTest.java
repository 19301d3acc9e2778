/*
 * Builds a form report in memory with a hidden RDP_EXCOLMUN column whose tag content configures
 * extra fields, registers its page with the Wabacus configuration, and runs formExtColService on
 * it through execute. Show calls render the extra fields as HTML into the row's RDP_EXCOLMUN
 * value. Save calls store the posted JSON in R_SYS_EXVALUE and move uploaded files to the record.
 * Other tests read the column and report configuration data sets and TreeUtil names. Teardown
 * deletes each row the tests insert.
 */
package com.sylanix.rdp.formext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.formext.utils.TreeUtil;
import com.sylanix.rdp.web.upload.service.UploadFileService;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.AbsReportType;
import com.wabacus.system.intercept.ReportDataBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * 表单扩展：RDP_EXCOLMUN 列的显示与保存（各输入类型、文件列）、列与报表的扩展配置数据集、TreeUtil.getNameByIDs
 */
public class FormExtTest {
	/**
	 * Written with single quotes and turned into JSON by replacing them with double quotes. colnum
	 * 4 sets the cells per row; the four fields cover text, select, checkbox and file input.
	 */
	private static final String EXCOL = "{'bizkey':'ID','colnum':'4','cols':[{'colmun':'EX_TEXT','label':'文本','type':'text','default':'t0'},"
			+ "{'colmun':'EX_SEL','label':'下拉','type':'selectbox','dataset':'D000','default':'D00002'},"
			+ "{'colmun':'EX_CHK','label':'多选','type':'checkbox','dataset':'D000'},{'colmun':'EX_FILE','label':'附件','type':'file'}]}";
	private static ClassPathXmlApplicationContext context;
	/**
	 * Shared by all tests; rbean's column list is set up in start and changed for a while in the
	 * colnum test.
	 */
	private static PageBean page = new PageBean("TEST_FX_PAGE");
	private static ReportBean rbean = new ReportBean("TEST_FX_REPORT");

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		rbean.setType("form");
		page.addReportChild(rbean);
		// This control column is expected to be absent from the column configuration data set.
		ColBean ctrl = new ColBean("ROWSELECT", null, "");
		ctrl.setControlCol(true);
		rbean.getDbean().addColBean(ctrl);
		// The data set test expects this label without its markup and C_NOTEMPTY 1 for this
		// column.
		rbean.getDbean().addColBean(new ColBean("ID", "ID", "编号<font color=red>*</font>"));
		rbean.getDbean().addColBean(new ColBean("NAME", null, "名称"));
		ColBean ex = new ColBean("RDP_EXCOLMUN", "RDP_EXCOLMUN", "扩展");
		ex.setDisplaytype("hidden");
		ex.setTagcontent(EXCOL.replace('\'', '"'));
		rbean.getDbean().addColBean(ex);
		// Registering the page lets ReportRequest and the data sets find it by id.
		Config.getInstance().getMAllPageBeans().put(page.getId(), page);
		// Two-node tree for getNameByIDs; quotes are doubled because the tree SQL is itself inside
		// a string literal.
		RDPUtil.updateData("INSERT INTO R_SYS_TREEFRAME (TREE_ID,TREE_INIT,TREE_INITTYPE) VALUES ('TEST_FX_TREE','SELECT ''T'' id,'''' pid,''Root'' name UNION ALL SELECT ''T1'',''T'',''Child''','SQL')");
	}

	@AfterClass
	public static void stop() {
		for (String strSql : new String[] { "R_SYS_TREEFRAME WHERE TREE_ID='TEST_FX_TREE'", "R_SYS_EXVALUE WHERE BIZ_ID='TEST_FX_1'",
				"R_COM_FILE_INFO WHERE BIZ_ID='TEST_FX_1EX_FILE'", "R_SYS_EXFORM WHERE EXID='TEST_FX_F1'", "R_SYS_EXREPORTS WHERE EXID='TEST_FX_R1'",
				"R_SYS_EXVALUE WHERE BIZ_ID='TEST_FX_2'", "R_SYS_DICT_ITEM WHERE DICT_CODE='TFXC'" }) {
			RDPUtil.updateData("DELETE FROM " + strSql);
		}
		context.close();
	}

	/** ReportInterceptor 的调用，返回该行的 RDP_EXCOLMUN */
	private static String execute(ReportRequest rrequest, String strMethod, String strAccessMode, Map<String, Object> mapRow) {
		// The access mode (add, update or readonly) is passed as a request attribute named after
		// the report id; save passes null.
		rrequest.setAttribute(rbean.getId() + "_ACCESSMODE", strAccessMode);
		AbsReportDataPojo row = new AbsReportDataPojo(mapRow);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rrequest", rrequest);
		params.put("rbean", rbean);
		params.put("method", strMethod);
		// The single row sits in the report data bean and is also passed as mRowData. The service
		// writes its HTML into this row's RDP_EXCOLMUN, which is what execute returns.
		params.put("reportDataBean", new ReportDataBean(new AbsReportType(Collections.singletonList(row))));
		params.put("mRowData", mapRow);
		params.put("mParamValues", new HashMap<String, String>());
		RDPUtil.execBaseBizService("formExtColService", params);
		return row.getColStringValue("RDP_EXCOLMUN");
	}

	@Test
	public void extendedColumnsShowDefaultsThenSavedValuesAndFiles() {
		ReportRequest rrequest = new ReportRequest(page, null);
		// Add mode shows the defaults: t0 in the text field and D00002 selected. BIZ_EXCOL_CONFIG
		// in the row adds the EX_BIZ field.
		String strHtml = execute(rrequest, "show", "add", Collections.singletonMap("BIZ_EXCOL_CONFIG", "{\"cols\":[{\"colmun\":\"EX_BIZ\",\"type\":\"text\",\"label\":\"业务\"}]}"));
		assertTrue(strHtml.contains("name='EX_TEXT' value='t0'/>") && strHtml.contains("<option value='D00002' selected>是</option>") && strHtml.contains("name='EX_BIZ'"));
		assertTrue(strHtml.contains("<div id='diviamageshow_EX_FILE'></div><font color='blue'><a href="));
		// 新记录的文件先挂在临时key上，保存时转到 业务ID+列名
		String strTempKey = rrequest.getMParamsToUrl().get("diviamageshow_EX_FILE_UPLOAD_KEY");
		context.getBean(UploadFileService.class).txUploadFile(null, "", "20240101", "f1.pdf", "a.pdf", strTempKey, "1");

		// The next request carries the temp key, so saving record TEST_FX_1 can move the upload to
		// key TEST_FX_1EX_FILE, which stop deletes.
		rrequest = new ReportRequest(page, Collections.singletonMap("diviamageshow_EX_FILE_UPLOAD_KEY", strTempKey));
		rrequest.setMCustomizeEditData(rbean, Collections.singletonMap("EXT_COLVALUE", "{\"EX_TEXT\":\"it's\",\"EX_SEL\":\"D00001\",\"EX_CHK\":\"D00001,D00002\"}"));
		Map<String, Object> mapRow = Collections.singletonMap("ID", "TEST_FX_1");
		execute(rrequest, "save", null, mapRow);
		// The apostrophe in "it's" is expected to be dropped on save, leaving "its".
		assertEquals("{\"EX_TEXT\":\"its\",\"EX_SEL\":\"D00001\",\"EX_CHK\":\"D00001,D00002\"}",
				RDPUtil.queryRowData("SELECT EXT_COLVALUE FROM R_SYS_EXVALUE WHERE BIZ_ID='TEST_FX_1'").get("EXT_COLVALUE"));

		strHtml = execute(rrequest, "show", "update", mapRow);
		// Update mode shows the saved values as selected or checked, plus the uploaded file name
		// and a delete link. Readonly renders plain cells with no inputs or selects.
		assertTrue(strHtml.contains("name='EX_TEXT' value='its'/>") && strHtml.contains("<option value='D00001' selected>否</option><option value='D00002' >是</option>"));
		assertTrue(strHtml.contains("value='D00002' checked>是</input>") && strHtml.contains(">a.pdf</a>") && strHtml.contains("deleteFileByFileID"));
		strHtml = execute(rrequest, "show", "readonly", mapRow);
		assertTrue(strHtml.contains("colspan='1'>its</td>") && !strHtml.contains("<input") && !strHtml.contains("<select"));
	}

	@Test
	public void savedValueWithMarkupAndQuoteIsKeptAndShownEscaped() {
		ReportRequest rrequest = new ReportRequest(page, null);
		// The Java literal is {"EX_TEXT":"<b>12\" pipe</b>"}. It is stored as given and shown
		// HTML-escaped in both the input and the readonly cell.
		String strValue = "{\"EX_TEXT\":\"<b>12\\\" pipe</b>\"}";
		rrequest.setMCustomizeEditData(rbean, Collections.singletonMap("EXT_COLVALUE", strValue));
		Map<String, Object> mapRow = Collections.singletonMap("ID", "TEST_FX_2");
		execute(rrequest, "save", null, mapRow);
		assertEquals(strValue, RDPUtil.queryRowData("SELECT EXT_COLVALUE FROM R_SYS_EXVALUE WHERE BIZ_ID='TEST_FX_2'").get("EXT_COLVALUE"));
		assertTrue(execute(rrequest, "show", "update", mapRow).contains("name='EX_TEXT' value='&lt;b&gt;12&quot; pipe&lt;/b&gt;'/>"));
		assertTrue(execute(rrequest, "show", "readonly", mapRow).contains("colspan='1'>&lt;b&gt;12&quot; pipe&lt;/b&gt;</td>"));
	}

	@Test
	public void wideColumnBreaksAfterThePreviousAndCheckboxesMatchWholeValues() {
		RDPUtil.updateData("INSERT INTO R_SYS_DICT_ITEM (ITEM_CODE,DICT_CODE,ITEM_NAME,SORT_ORDER) VALUES ('TFXC1','TFXC','一',1),('TFXC12','TFXC','二',2)");
		String strHtml = execute(new ReportRequest(page, null), "show", "add", Collections.singletonMap("BIZ_EXCOL_CONFIG", "{\"cols\":[{\"colmun\":\"EX_A\",\"type\":\"text\",\"label\":\"A\"},"
				+ "{\"colmun\":\"EX_B\",\"type\":\"text\",\"label\":\"B\",\"colspan\":\"2\"},{\"colmun\":\"EX_C\",\"type\":\"checkbox\",\"label\":\"C\",\"dataset\":\"TFXC\",\"default\":\"TFXC12\"}]}"));
		// With 4 cells per row, EX_A is expected with colspan 3 and a row break right after it, so
		// EX_B with colspan 2 starts a new row.
		assertTrue(strHtml, strHtml.contains("colspan='3'><input type='text' typename='textbox' maxlength='128' class='cls-inputbox-normal' id='TEST_FX_PAGE_guid_TEST_FX_REPORT_excolmun' name='EX_A' value=''/></td></tr><tr>"));
		// TFXC12 is checked by default and TFXC1 is not, even though one code is a prefix of the
		// other.
		assertTrue(strHtml, strHtml.contains("value='TFXC1' >一</input>") && strHtml.contains("value='TFXC12' checked>二</input>"));
		// 未配置colnum时每行4格
		ColBean ex = (ColBean) rbean.getDbean().getLstCols().get(3);
		ex.setTagcontent(EXCOL.replace("'colnum':'4',", "").replace('\'', '"'));
		try {
			strHtml = execute(new ReportRequest(page, null), "show", "add", Collections.singletonMap("ID", ""));
			// Without colnum, the default of 4 cells still breaks the row after the select field.
			assertTrue(strHtml, strHtml != null && strHtml.contains("</select></td></tr><tr>"));
		} finally {
			ex.setTagcontent(EXCOL.replace('\'', '"'));
		}
	}

	/** 各行指定列的值，列间以逗号、行间以分号分隔 */
	private static String values(List<Map<String, Object>> lisRows, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> mapRow : lisRows) {
			for (String strKey : keys) {
				// Compares identity with the last element of keys, the same array the loop walks.
				// Example: rows {A=1,B=2} and {A=3} with keys A, B give "1,2;3,null;".
				sb.append(mapRow.get(strKey)).append(strKey == keys[keys.length - 1] ? ";" : ",");
			}
		}
		return sb.toString();
	}

	@Test
	public void viewSetsGiveSavedOrDefaultConfigOfThePageInTheRequestOrSession() {
		RDPUtil.updateData("INSERT INTO R_SYS_EXFORM (EXID,PAGEID,REPORTID,COLNAME,LABELNAME,ISHIDDEN,SORT_ORDER) VALUES ('TEST_FX_F1','TEST_FX_PAGE','TEST_FX_REPORT','NAME','姓名','0',0)");
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		request.addParameter("pid", "TEST_FX_PAGE");
		request.addParameter("rid", "TEST_FX_REPORT");
		// Expected: the saved NAME row first, with its saved label and sort order 0. Then come ID
		// and RDP_EXCOLMUN from the report itself, with sort orders 1 and 3 (their index in the
		// column list). The control column is absent.
		assertEquals("NAME,姓名,null,0,0;ID,编号,1,0,1;RDP_EXCOLMUN,扩展,0,1,3;", values(new FormextViewColsSet().getDataSet(new ReportRequest(request, null), null, 0, -1),
				"COLNAME_SHOW", "LABELNAME", "C_NOTEMPTY", "ISHIDDEN", "SORT_ORDER"));
		// 不带 pid 时取会话中的页面
		request = new MockHttpServletRequest();
		request.setSession(session);
		// Without pid, the page comes from the session that the previous request filled.
		ReportRequest rrequest = new ReportRequest(request, null);
		// With no saved report row, only REPORTID is set and COLCOUNT is empty; after TEST_FX_R1
		// is inserted, its saved values are returned.
		assertEquals("TEST_FX_REPORT,;", values(new FormextViewReportsSet().getDataSet(rrequest, null, 0, -1), "REPORTID", "COLCOUNT"));
		RDPUtil.updateData("INSERT INTO R_SYS_EXREPORTS (EXID,PAGEID,REPORTID,ISHIDDEN,COLCOUNT,EXCOL_CONFIG) VALUES ('TEST_FX_R1','TEST_FX_PAGE','TEST_FX_REPORT','1','2','{}')");
		assertEquals("TEST_FX_R1,1,2,{};", values(new FormextViewReportsSet().getDataSet(rrequest, null, 0, -1), "EXID", "ISHIDDEN", "COLCOUNT", "EXCOL_CONFIG"));
	}

	@Test
	public void getNameByIDsNamesKnownNodesAndKeepsOthers() {
		// Known ids are replaced by node names in input order, and the unknown X is kept as it
		// stands.
		assertEquals("Child,X,Root", TreeUtil.getNameByIDs("TEST_FX_TREE", "T1,X,T", null));
	}
}
