/*
 * Tests the left-tree loader at /rdp/rdpLeftTreeLoad.htm and TreeAllChildService against tree
 * definitions inserted into R_SYS_TREEFRAME. Setup registers a stub bean and inserts one
 * definition per init type (SQL, SQL_CHILD, BEAN), plus one that yields no rows and one with a
 * request placeholder. Teardown deletes every TEST_TF_ row. load sends a query string and parses
 * the JSON array it gets back.
 */
package com.sylanix.rdp.formext.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.sylanix.rdp.common.service.RDPBaseService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.formext.service.TreeAllChildService;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * 树形框架：rdpLeftTreeLoad 的 SQL、SQL_CHILD、bean 方式，treeAllChildService 的子孙、上级节点
 */
public class TreeFrameTest {
	// T - T1 - T12（id 互为前缀）
	private static final String TREE_SQL = "SELECT 'T' id,'' pid,'Root' name,'tree.htm?k=1' url UNION ALL SELECT 'T1','T','Child','' UNION ALL SELECT 'T12','T1','Leaf',''";
	private static ClassPathXmlApplicationContext context;
	private static MockMvc mvc;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		// Lambda RDPBaseService registered as singleton testTreeNodes, the name the BEAN tree uses
		// as its init; it returns one fixed node.
		context.getBeanFactory().registerSingleton("testTreeNodes", (RDPBaseService) param -> "[{\"id\":\"N1\"}]");
		mvc = MockMvcBuilders.standaloneSetup(new FormextController()).build();
		insertTree("TEST_TF_SQL", TREE_SQL, "SQL");
		insertTree("TEST_TF_CHILD", TREE_SQL, "SQL_CHILD");
		insertTree("TEST_TF_EMPTY", "SELECT 'X' id FROM R_SYS_TREEFRAME WHERE 1=0", "SQL");
		insertTree("TEST_TF_BEAN", "testTreeNodes", "BEAN");
		// {who} is filled from the request parameter who.
		insertTree("TEST_TF_PARAM", "SELECT 'R' id,'' pid,'Root' name UNION ALL SELECT '{who}','R','Who'", "SQL");
	}

	private static void insertTree(String strTreeID, String strInit, String strInitType) {
		// Doubling single quotes keeps the tree SQL a valid string literal, e.g. 'T' becomes
		// ''T''. Every definition gets TREE_URL page.htm and TREE_TARGET frame_.
		RDPUtil.updateData("INSERT INTO R_SYS_TREEFRAME (TREE_ID,TREE_INIT,TREE_INITTYPE,TREE_URL,TREE_TARGET) VALUES ('"
				+ strTreeID + "','" + strInit.replace("'", "''") + "','" + strInitType + "','page.htm','frame_')");
	}

	@AfterClass
	public static void stop() {
		RDPUtil.updateData("DELETE FROM R_SYS_TREEFRAME WHERE TREE_ID LIKE 'TEST_TF_%'");
		context.close();
	}

	private static JSONArray load(String strQuery) throws Exception {
		return JSONArray.fromObject(mvc.perform(get("/rdp/rdpLeftTreeLoad.htm?" + strQuery)).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void sqlKindsGiveNodesWithUrlsAndTargets() throws Exception {
		JSONArray nodes = load("id=TEST_TF_SQL");
		assertEquals(3, nodes.size());
		// The node's own url already contains "?", so TREE_ID and TREE_NODEID are appended with
		// "&". The target is TREE_TARGET plus the tree id, and a node with an empty url gets no
		// url key.
		assertEquals("tree.htm?k=1&TREE_ID=TEST_TF_SQL&TREE_NODEID=T", nodes.getJSONObject(0).get("url"));
		assertEquals("frame_TEST_TF_SQL", nodes.getJSONObject(0).get("target"));
		assertFalse(nodes.getJSONObject(1).has("url"));
		// SQL_CHILD adds TREE_ALLCHILD=true to the same url.
		assertEquals("tree.htm?k=1&TREE_ID=TEST_TF_CHILD&TREE_NODEID=T&TREE_ALLCHILD=true", load("id=TEST_TF_CHILD").getJSONObject(0).get("url"));
		JSONObject empty = load("id=TEST_TF_EMPTY").getJSONObject(0);
		// With no rows, the loader answers one node with id "0" and the definition's TREE_URL.
		assertEquals("0", empty.get("id"));
		assertEquals("page.htm", empty.get("url"));
	}

	@Test
	public void pidGivesDescendantsAsCheckboxes() throws Exception {
		// pid=T returns only T1 and T12, not the root. T12, named in value, is checked; both nodes
		// are disabled, and the child is marked open.
		JSONArray nodes = load("id=TEST_TF_SQL&pid=T&type=checkbox&value=T12&extvalue=T1");
		assertEquals(2, nodes.size());
		JSONObject child = nodes.getJSONObject(0), leaf = nodes.getJSONObject(1);
		assertEquals("T1", child.get("id"));
		assertEquals("true", child.get("chkDisabled"));
		assertEquals("true", leaf.get("chkDisabled"));
		assertEquals("true", leaf.get("checked"));
		assertFalse(child.has("checked") || child.has("url"));
		assertEquals("true", child.get("open"));
	}

	@Test
	public void requestValuesInTreeSqlAreBound() throws Exception {
		// The id containing an apostrophe comes back unchanged both in the full load and under
		// pid=R, so the request value is bound rather than spliced into the SQL.
		assertEquals("O'Brien", load("id=TEST_TF_PARAM&who=O'Brien").getJSONObject(1).get("id"));
		JSONArray nodes = load("id=TEST_TF_PARAM&pid=R&who=O'Brien");
		assertEquals(1, nodes.size());
		assertEquals("O'Brien", nodes.getJSONObject(0).get("id"));
	}

	@Test
	public void beanKindAnswersWhatTheBeanGives() throws Exception {
		// The bean's string is passed through as the response body.
		assertEquals("[{\"id\":\"N1\"}]", mvc.perform(get("/rdp/rdpLeftTreeLoad.htm?id=TEST_TF_BEAN")).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void treeAllChildServiceGivesDescendantsAndAncestors() {
		TreeAllChildService service = context.getBean(TreeAllChildService.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TREE_ID", "TEST_TF_SQL");
		params.put("TREE_NODEID", "T");
		// T's descendants come back quoted and comma-separated; the root has no ancestors, so that
		// value is empty.
		assertEquals("'T1','T12'", service.execute(params).get("ALLCHILD_NODEVALUE"));
		assertEquals("", service.execute(params).get("ALLPARENT_NODEVALUE"));
		params.put("TREE_NODEID", "T12");
		assertEquals("", service.execute(params).get("ALLCHILD_NODEVALUE"));
		// T12 has no descendants, and its ancestors are listed nearest first: 'T1', then 'T'.
		assertEquals("'T1','T'", service.execute(params).get("ALLPARENT_NODEVALUE"));
	}
}
