/*
 * Tests the upload column of a form report end to end. FileUploadService renders the upload link
 * for add, update and readonly access, UploadFileInterceptor renders the upload page and the
 * script that answers an upload, and a save call moves files from a temporary key to the business
 * ID. execute calls the service, uploadParams turns the link it rendered into the interceptor's
 * parameter map, and prompt feeds that map to the interceptor, so the first test chains all three.
 * Every row written uses a name or ID starting with test_up_ or TEST_UP_, and stop deletes those
 * rows.
 */
package com.sylanix.rdp.web.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.upload.utils.FilePlusUploadUtil;
import com.sylanix.rdp.web.upload.utils.FileUploadUtil;
import com.sylanix.rdp.web.upload.utils.UploadFileInterceptor;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 报表上传：FileUploadService 四种上传方式的显示与保存、临时key与业务ID的关联、UploadFileInterceptor 的界面、三种保存及脚本应答
 */
public class ReportUploadTest {
	/**
	 * Loaded once in start; stop runs its cleanup SQL before closing it.
	 */
	private static ClassPathXmlApplicationContext context;
	/**
	 * Page and report are shared by all tests; start marks the report as a form and adds it to the
	 * page, so requests built on the page include it.
	 */
	private static PageBean page = new PageBean("TEST_UP_PAGE");
	private static ReportBean rbean = new ReportBean("TEST_UP_REPORT");
	/**
	 * The one file item that every interceptor call receives; its real name test_up_a.pdf matches
	 * the cleanup pattern and appears in the answer script.
	 */
	private static List<FileItem> lisFiles = Collections.<FileItem>singletonList(new DiskFileItem("f", null, false, "test_up_a.pdf", 1, null));

	@BeforeClass
	public static void start() {
		// Loads the main context plus every module context matching the pattern.
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		rbean.setType("form");
		page.addReportChild(rbean);
	}

	@AfterClass
	public static void stop() {
		// Usage rows are matched by business ID and file rows by real file name; both patterns
		// cover the rows of every test.
		RDPUtil.updateData("DELETE FROM R_COM_FILEUSE_INFO WHERE BIZ_ID LIKE 'TEST_UP_%'");
		RDPUtil.updateData("DELETE FROM R_COM_FILE_INFO WHERE REAL_FILE_NAME LIKE 'test_up_%'");
		context.close();
	}

	/** 报表拦截器、表单扩展对 FileUploadService 的调用 */
	private static String execute(ReportRequest rrequest, String strType, String strUploadType, String strBizId) {
		// Builds the parameter map the service reads; for a save the callers ignore the returned
		// uploadHtml.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rrequest", rrequest);
		params.put("rbean", rbean);
		params.put("colmun", "COL");
		params.put("bizkey", "ID");
		params.put("bizid", strBizId);
		// The allowed types use '|' here and come out with ';' in the rendered link, as the first
		// test checks.
		params.put("allowtypes", "pdf|doc");
		// Suffix appended to the business ID of stored files: a save for TEST_UP_UPLOADFILE makes
		// the update link show bizid=TEST_UP_UPLOADFILE_A.
		params.put("addition", "_A");
		params.put("uploadType", strUploadType);
		// "show" renders the column and "save" attaches the uploaded files; strUploadType picks
		// single or plus upload, and a trailing S asks for more than one file.
		params.put("type", strType);
		return (String) RDPUtil.execBaseBizService("FileUploadService", params).get("uploadHtml");
	}

	/** 宿主打开上传链接时得到的拦截器参数，加上上传后的文件名和目录 */
	private static Map<String, String> uploadParams(String strHtml) {
		// 12 is the length of wx_winpage(' so the cut starts right after the opening quote of the
		// link.
		String strUrl = strHtml.substring(strHtml.indexOf("wx_winpage('") + 12);
		Map<String, String> mapParam = new HashMap<String, String>();
		// Takes the query string up to the closing quote and splits each pair at its first '=', so
		// a value that itself holds '=' stays whole.
		for (String strParam : strUrl.substring(0, strUrl.indexOf('\'')).split("&")) {
			mapParam.put(strParam.substring(0, strParam.indexOf('=')), strParam.substring(strParam.indexOf('=') + 1));
		}
		// Adds what the upload component supplies after storing a file: a fixed stored file name,
		// and ROOTURL copied from the link's lowercase rooturl.
		mapParam.put("FILENAME", "1700000000.pdf");
		mapParam.put("ROOTURL", mapParam.get("rooturl"));
		return mapParam;
	}

	/**
	 * Runs the interceptor's prompt step with an empty request; a non-null strFailed means the
	 * upload failed. The call is asserted to return false, and the text written to the writer is
	 * returned.
	 */
	private static String prompt(Map<String, String> mapParam, String strFailed) {
		StringWriter out = new StringWriter();
		assertFalse(new UploadFileInterceptor().beforeDisplayFileUploadPrompt(new MockHttpServletRequest(), lisFiles, mapParam, strFailed, new PrintWriter(out)));
		return out.toString();
	}

	/**
	 * Runs once per upload type. Add mode renders a link keyed by a temporary key kept in the
	 * request's URL parameters, and the answer script fills the column and clears the cache entry
	 * for that key. A later save under a real business ID makes update mode list the file and
	 * readonly mode drop the link.
	 */
	@Test
	public void newRecordUploadsToTempKeyThenSaveJoinsFilesToTheNewId() throws Exception {
		CacheClient cacheClient = (CacheClient) context.getBean("cacheClient");
		for (String strType : new String[] { "UPLOADFILE", "UPLOADPLUSFILE" }) {
			ReportRequest rrequest = new ReportRequest(page, Collections.singletonMap("TEST_UP_REPORT_ACCESSMODE", "add"));
			String strHtml = execute(rrequest, "show", strType, null);
			// The temporary key is read from the URL parameters of the same request that rendered
			// the link.
			String strKey = rrequest.getMParamsToUrl().get("COL_UPLOAD_KEY");
			assertEquals("1", rrequest.getMParamsToUrl().get("UPLOAD_HASTEMPFILE"));
			assertTrue(strHtml.contains("UploadFileInterceptor&pageid=TEST_UP_PAGE&reportid=TEST_UP_REPORT&filecount=1&uploadcolmun=COL&bizid=" + strKey + "&allowtypes=pdf;doc&bizkey=ID"));
			assertEquals(strType.contains("PLUS"), strHtml.contains("&uploadtype=uploadplusfile"));
			// Appending S to the type raises filecount from 1 to 2.
			assertTrue(execute(rrequest, "show", strType + "S", null).contains("&filecount=2&"));

			// A stale cache entry under FILE_ plus the key must be gone once the upload is
			// answered.
			cacheClient.save("FILE_" + strKey, "old");
			String strScript = prompt(uploadParams(strHtml), null);
			assertNull(cacheClient.get("FILE_" + strKey));
			assertTrue(strScript.startsWith("<script language='javascript'>") && strScript.contains("setUploadColValue('TEST_UP_PAGE','TEST_UP_REPORT','COL',{'COL':'\\u003cfont color=#DYH#"));
			assertTrue(strScript.contains("test_up_a.pdf\\u003c/a\\u003e") && strScript.contains("',bizkey:'ID',bizid:'" + strKey + "'});"));

			String strBizId = "TEST_UP_" + strType;
			// A fresh request carrying only the temporary key stands for the submit; save finds
			// the uploaded files through it and joins them to strBizId.
			rrequest = new ReportRequest(page, Collections.singletonMap("COL_UPLOAD_KEY", strKey));
			execute(rrequest, "save", strType, strBizId);
			// Access mode comes from the request attribute named after the report, so changing it
			// on the same request re-renders the column for update and then for readonly.
			rrequest.setAttribute("TEST_UP_REPORT_ACCESSMODE", "update");
			strHtml = execute(rrequest, "show", strType, strBizId);
			assertTrue(strHtml.contains("&bizid=" + strBizId + "_A&") && strHtml.contains(">test_up_a.pdf</a>") && strHtml.contains("deleteFileByFileID('TEST_UP_PAGE'"));
			rrequest.setAttribute("TEST_UP_REPORT_ACCESSMODE", "readonly");
			assertFalse(execute(rrequest, "show", strType, strBizId).contains("wx_winpage"));
		}
	}

	/**
	 * Without a parameter map, the interface step reads bizid from the request, trims it, escapes
	 * the apostrophe as &#39;, writes hidden fields only and returns true. For a plus upload it
	 * writes its own form posting to ShowReport.wx with NOSESSION_PASS kept in the action, and
	 * returns false.
	 */
	@Test
	public void interfaceWritesHiddenFieldsAndPlusUploadsWriteTheirOwnForm() {
		// 没有表单及配置值时取请求参数
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Leading and trailing spaces plus an apostrophe test trimming and HTML escaping together.
		request.addParameter("bizid", " K'1 ");
		StringWriter out = new StringWriter();
		assertTrue(new UploadFileInterceptor().beforeDisplayFileUploadInterface(request, null, new PrintWriter(out)));
		assertTrue(out.toString().contains("<input type='hidden' name='bizid' value='K&#39;1'>") && !out.toString().contains("<form"));
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("uploadtype", "uploadplusfile");
		mapParam.put("NOSESSION_PASS", "1");
		out = new StringWriter();
		assertFalse(new UploadFileInterceptor().beforeDisplayFileUploadInterface(request, mapParam, new PrintWriter(out)));
		assertTrue(out.toString().contains("action=\"/ShowReport.wx?NOSESSION_PASS=1&\"") && out.toString().contains("name=\"txt_file\""));
	}

	/**
	 * Two files are saved under one business ID, and choosing one of them with filecount 1 leaves
	 * only that file's usage row. With an empty upload type and a failure message, the prompt
	 * writes just the message and stores nothing.
	 */
	@Test
	public void plusFilesKeepOneLinkWhenFilecountIsOneAndFailuresSaveNothing() {
		FilePlusUploadUtil.saveUploadFile("d", "20240101", "f1.pdf", "test_up_1.pdf", "TEST_UP_SEL", "2");
		FilePlusUploadUtil.saveUploadFile("d", "20240101", "f2.pdf", "test_up_2.pdf", "TEST_UP_SEL", "2");
		assertEquals(2, RDPUtil.queryData("SELECT FILE_ID FROM R_COM_FILEUSE_INFO WHERE BIZ_ID='TEST_UP_SEL'").size());
		// The file row itself keeps an empty BIZ_ID; the link to TEST_UP_SEL lives only in the
		// usage table.
		String strFileID = RDPUtil.queryRowData("SELECT FILE_ID FROM R_COM_FILE_INFO WHERE BIZ_ID='' AND FILE_TYPE='pdf' AND REAL_FILE_NAME='test_up_1.pdf'").get("FILE_ID");

		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("uploadtype", "selectplusfile");
		mapParam.put("fileid", strFileID);
		mapParam.put("bizid", "TEST_UP_SEL");
		mapParam.put("filecount", "1");
		prompt(mapParam, "ignored for selections");
		assertEquals("[{FILE_ID=" + strFileID + "}]", RDPUtil.queryData("SELECT FILE_ID FROM R_COM_FILEUSE_INFO WHERE BIZ_ID='TEST_UP_SEL'").toString());

		mapParam.put("uploadtype", "");
		mapParam.put("bizid", "TEST_UP_FAIL");
		// The answer is the failure text alone, trimmed of surrounding whitespace before
		// comparing.
		assertEquals("too big", prompt(mapParam, "too big").trim());
		assertTrue(RDPUtil.queryData("SELECT FILE_ID FROM R_COM_FILE_INFO WHERE BIZ_ID='TEST_UP_FAIL'").isEmpty());
		// With no files the call returns true without using the request or the writer, both passed
		// as null here.
		assertTrue(new UploadFileInterceptor().beforeDisplayFileUploadPrompt(null, Collections.emptyList(), mapParam, null, null));
	}

	@Test
	public void fileNamesShowAsText() {
		// A file name holding tags is HTML-escaped in both the title attribute and the link text.
		assertTrue(FileUploadUtil.getFileShowHtml("/f.htm?fileid=1", "1", "test_<b>.pdf", "pdf").endsWith(" title=\"test_&lt;b&gt;.pdf\">test_&lt;b&gt;.pdf</a>"));
	}

	@Test
	public void linksByPathKeepRelativePathFileNameAndHttps() {
		// Stores f3.pdf under a relative path folder; the readonly link must carry both.
		FilePlusUploadUtil.saveUploadFile("d", "20240101", "f3.pdf", "test_up_3.pdf", "TEST_UP_URL", "2");
		String strUrl = RDPUtil.getSysConfig("rdp.file.url");
		// Swaps the link template for one with {RELATIVE_PATH} and {FILE_NAME} placeholders on an
		// https host; the rendered href fills both and appends islog=true.
		RDPUtil.updateData("UPDATE R_SYS_CONFIG SET CONFIG_VALUE='https://127.0.0.1/upload/showStaticFile.htm?relativePath={RELATIVE_PATH}&fileName={FILE_NAME}' WHERE CONFIG_NO='rdp.file.url'");
		try {
			assertTrue(FilePlusUploadUtil.getUploadHtml("P", "R", "COL", "TEST_UP_URL", "2", "pdf", "readonly", null)
					.contains("href=\"https://127.0.0.1/upload/showStaticFile.htm?relativePath=20240101&fileName=f3.pdf&islog=true\""));
		} finally {
			// Restores the saved value even when the assertion fails, so later tests see the
			// original link template.
			RDPUtil.updateData("UPDATE R_SYS_CONFIG SET CONFIG_VALUE='" + strUrl + "' WHERE CONFIG_NO='rdp.file.url'");
		}
	}
}
