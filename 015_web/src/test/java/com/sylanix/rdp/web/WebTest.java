/*
 * Drives the application's controllers through MockMvc, with both the root and the servlet Spring
 * contexts, against the real database and cache. Before each test, setUp rewrites the test's own
 * user, role, data permission and filter rows and evicts the cached role data config, so every
 * test starts from the same state. call posts parameters in pairs on one shared MockHttpSession
 * and requires HTTP 200, so a login carries into later calls within the same test. The tests cover
 * login codes and session attributes, password change codes, menu and role trees, filter columns,
 * sessions and cache flushing, map objects, and concurrent online-user registration.
 */
package com.sylanix.rdp.web;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.sylanix.rdp.auth.session.SessionService;
import com.sylanix.rdp.auth.system.util.UserLoginListener;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.domain.system.OnlineUserMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * Endpoints through the MVC layer (root context and servlet context of web.xml) on MariaDB. Own rows: user WEBTEST
 * (role ROLE_ADMIN, group G0101 of the seed), role ROLE_WEBTEST, data permissions RDWEB_*, map object WEBMAP.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration({ "classpath:applicationContext.xml", "classpath*:/spring/applicationContext-*.xml" }),
		@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-mvc.xml") })
public class WebTest {

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	private CacheClient cacheClient;

	private MockMvc mvc;

	private MockHttpSession session = new MockHttpSession();

	@Before
	public void setUp() throws Exception {
		// With force set to true, both request and response use UTF-8, which the Chinese names
		// that are posted and asserted rely on.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilter(new CharacterEncodingFilter("UTF-8", true)).build();
		// Each insert follows its own delete, so a rerun after a failed test starts clean. Doubled
		// quotes are SQL escapes inside the stored queries. RDWEB_SUB hangs under RDWEB_G, lists
		// groups whose PARENT_ID is {PARENTID}, and is granted to WEBTEST with value G0101.
		for (String sql : new String[] { "DELETE FROM R_SYS_USER_INFO WHERE USER_ID='WEBTEST'",
				"INSERT INTO R_SYS_USER_INFO (USER_ID,GROUP_ID,NAME_CN,ACCOUNT,PASSWORD) VALUES ('WEBTEST','G0101','测试','webtest','pwd')",
				"DELETE FROM R_SYS_USER_ROLE WHERE USER_ID='WEBTEST'", "INSERT INTO R_SYS_USER_ROLE VALUES ('WEBTEST','WEBTEST','ROLE_ADMIN')",
				"DELETE FROM R_SYS_ROLE_DATA_CONFIG WHERE ROLE_DATA_ID LIKE 'RDWEB%'",
				"INSERT INTO R_SYS_ROLE_DATA_CONFIG VALUES ('RDWEB_G',NULL,'机构','SELECT GROUP_ID VALUE,GROUP_NAME LABEL FROM R_SYS_GROUP_INFO WHERE GROUP_ID=''G01''','GROUP_ID',NULL,'1')",
				"INSERT INTO R_SYS_ROLE_DATA_CONFIG VALUES ('RDWEB_SUB','RDWEB_G','下级','SELECT GROUP_ID VALUE,GROUP_NAME LABEL FROM R_SYS_GROUP_INFO WHERE PARENT_ID=''{PARENTID}''','GROUP_ID',NULL,'1')",
				"DELETE FROM R_SYS_USER_DATA WHERE USER_ID='WEBTEST'", "INSERT INTO R_SYS_USER_DATA VALUES ('WEBTEST','WEBTEST','ROLE_ADMIN','RDWEB_SUB','G0101')",
				"DELETE FROM R_SYS_ROLE_INFO WHERE ROLE_ID='ROLE_WEBTEST'", "INSERT INTO R_SYS_ROLE_INFO (ROLE_ID,ROLE_NAME) VALUES ('ROLE_WEBTEST','WEB测试角色')",
				"DELETE FROM R_SYS_ROLE_FUNCTION WHERE ROLE_ID='ROLE_WEBTEST'", "DELETE FROM R_SYS_ROLE_RESOURCE WHERE ROLE_ID='ROLE_WEBTEST'",
				"DELETE FROM R_SYS_FILTER_COLUMN WHERE USER_ID='WEBTEST'" }) {
			RDPUtil.updateData(sql);
		}
		// Evicts the cached list so the RDWEB rows just inserted are read from the database.
		cacheClient.delete("LIST_ROLE_DATA_CONFIG");
	}

	// params are name/value pairs, so an odd count throws on the last name; JUnit makes a new
	// instance for each test, so session starts empty in every test.
	private ResultActions call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andExpect(status().isOk());
	}

	private ResultActions login(String password) throws Exception {
		return call("/login.htm", "username", "webtest", "password", password);
	}

	/** the strings at an indefinite JSON path */
	private static ResultMatcher list(String path, String... values) {
		// With a [*] path the match is a list, and equalTo compares it in order.
		return jsonPath(path, equalTo(Arrays.asList(values)));
	}

	@Test
	public void loginPages() throws Exception {
		call("/index.htm").andExpect(view().name("rdp/login/login"));
		// Login answers code 1 for a blank password, 2 for an unknown account, 3 for a wrong
		// password, and 0 with the next URL on success; no LoginUser is stored until success.
		login(" ").andExpect(jsonPath("$.code").value("1"));
		call("/login.htm", "username", "nobody", "password", "pwd").andExpect(jsonPath("$.code").value("2"));
		login("bad").andExpect(jsonPath("$.code").value("3"));
		assertNull(session.getAttribute("LoginUser"));
		login("pwd").andExpect(content().string("{\"status\":\"true\",\"code\":\"0\",\"url\":\"login_f.htm\"}"));
		LoginUser user = (LoginUser) session.getAttribute("LoginUser");
		// WEBTEST holds ROLE_ADMIN in setUp, yet it is not treated as a super user.
		assertEquals("WEBTEST G0101 false", user.getLoginUserId() + " " + user.getLoginUserGroupId() + " " + user.isSuperUser());
		// 未授予的资源、数据权限、审核组（DR0101 在上级 G01，DR0102 在本级）
		Map<String, List<String[]>> nonResource = (Map<String, List<String[]>>) session.getAttribute("NonResource");
		assertArrayEquals(new String[] { "userreport", "delete" }, nonResource.get("M010101").get(0));
		Map<String, List<Map<String, String>>> dataPermission = (Map<String, List<Map<String, String>>>) session.getAttribute("UserDataPermission");
		// G0101 is the value of the R_SYS_USER_DATA row inserted in setUp.
		assertEquals("G0101", dataPermission.get("M010101").get(0).get("DATA_VALUE"));
		// DR0101 is paired with G01 and every group below it, while DR0102 starts at G0101, so
		// only DR0101 carries G01.
		assertEquals("'DR0101:G01','DR0101:G0101','DR0101:G010101','DR0102:G0101','DR0102:G010101'", session.getAttribute("AUDITGROUPS"));

		call("/login_f.htm").andExpect(view().name("rdp/main/main"));
		call("/left.htm").andExpect(view().name("rdp/main/left")).andExpect(content().string(containsString("loadTree(this, 'M01')\">系统管理")));
		call("/main/updatePwd.htm").andExpect(view().name("rdp/main/updatepwd"));
		call("/user/getUser.htm").andExpect(view().name("rdp/user/user"));
		// Logout redirects instead of answering 200, so it is sent directly as a GET rather than
		// through call.
		mvc.perform(get("/logout.htm").session(session)).andExpect(redirectedUrl("index.htm"));
		assertTrue(session.isInvalid());
	}

	@Test
	public void loginSetsUserLanguage() throws Exception {
		// admin 的 USER_LANGUAGE 为 ZH；WEBTEST 没有语言，不再翻译
		call("/login.htm", "username", "admin", "password", "admin").andExpect(jsonPath("$.code").value("0"));
		assertEquals("服务超时", RDPUtil.transalate("Service timeout"));
		// After admin logs in the text is translated; after WEBTEST, who has no language, logs in
		// on the same session, it comes back unchanged.
		login("pwd").andExpect(jsonPath("$.code").value("0"));
		assertEquals("Service timeout", RDPUtil.transalate("Service timeout"));
	}

	@Test
	public void updatePassword() throws Exception {
		login("pwd");
		// Each case is old, new, repeat, expected body: 2 for empty old, 3 for empty new, 4 for
		// empty repeat, 5 for wrong old, 6 for a mismatch, 0 for success. Only the last case
		// changes the password, so the earlier ones are all checked against pwd.
		String[][] cases = { { "", "n", "n", "2" }, { "pwd", "", "n", "3" }, { "pwd", "n", "", "4" }, { "bad", "n", "n", "5" },
				{ "pwd", "n", "m", "6" }, { "pwd", "new", "new", "0" } };
		for (String[] c : cases) {
			call("/common/updatepwd.htm", "oldPwd", c[0], "newPwd", c[1], "reNewPwd", c[2]).andExpect(content().string(c[3]));
		}
		assertEquals("new", RDPUtil.queryRowData("SELECT PASSWORD FROM R_SYS_USER_INFO WHERE USER_ID='WEBTEST'").get("PASSWORD"));
	}

	@Test
	public void menuTreesAndRoles() throws Exception {
		login("pwd");
		// excludeId removes M010102, leaving M010101 as the only child of the first node.
		call("/common/getMenuTreeById.htm", "id", "M01", "excludeId", "M010102").andExpect(list("$.nodes[0].nodes[*].id", "M010101"));
		call("/role/getPermissionList.htm", "id", "M01").andExpect(list("$.nodes[0].nodes[0].nodes[*].id", "R0101010101", "R0101010102"));
		call("/role/toModifyPage.htm", "id", "ROLE_WEBTEST").andExpect(content().string(""));
		// 按角色ID：菜单及其上级、资源；按角色名：追加
		call("/role/modifyRoleInfo.htm", "roleId", "ROLE_WEBTEST", "permissons", "M010101;R0101010101", "roleName", "");
		// An empty roleId with an existing role name appends M010102 to ROLE_WEBTEST.
		call("/role/modifyRoleInfo.htm", "roleId", "", "permissons", "M010102", "roleName", "WEB测试角色");
		call("/role/getChangePermissionList.htm", "cid", "M01", "id", "ROLE_WEBTEST").andExpect(list("$.parentList[*].funcId", "M0101"))
				.andExpect(list("$.menuFunctionMap.M0101[*].funcId", "M010101", "M010102"))
				.andExpect(list("$.resouceMap.M010101[*].resouceId", "R0101010101", "R0101010102"))
				.andExpect(jsonPath("$.permissonsMap.length()").value(5)).andExpect(jsonPath("$.permissonsMap.M01").value("M01"))
				.andExpect(jsonPath("$.permissonsMap.R0101010101").exists()).andExpect(jsonPath("$.permissonsMap.M010102").exists());
		// selectvalue joins the role data id and a value with a comma, and G0101 comes back
		// checked.
		call("/auth/getChildRoleContent.htm", "roleid", "ROLE_ADMIN", "roledataid", "RDWEB_SUB", "parentvalueid", "G01", "selectvalue", "RDWEB_SUB,G0101")
				.andExpect(content().string(containsString("value='G0101' checked>信息部")));
		call("/rdp/common/queryDataBySql.htm", "strSql", "SELECT ROLE_NAME FROM R_SYS_ROLE_INFO WHERE ROLE_ID='ROLE_WEBTEST'")
				.andExpect(jsonPath("$[0].ROLE_NAME").value("WEB测试角色"));
	}

	@Test
	public void filterColumnAndCaches() throws Exception {
		login("pwd");
		call("/rdp/saveFilterColumn.htm", "PAGE_ID", "webpage", "REPORT_ID", "webreport", "FILTER_COLUMN_VALUE", "COL1");
		call("/rdp/saveFilterColumn.htm", "PAGE_ID", "webpage", "REPORT_ID", "webreport", "FILTER_COLUMN_VALUE", "COL2").andExpect(content().string("1"));
		// Two saves for the same page and report leave one row with the later value, so the query
		// gives "1 COL2".
		assertEquals("1 COL2", RDPUtil.queryRowData("SELECT CONCAT(COUNT(1),' ',MAX(FILTER_COLUMN_VALUE)) V FROM R_SYS_FILTER_COLUMN WHERE USER_ID='WEBTEST'").get("V"));

		SessionService sessionService = (SessionService) wac.getBean("SessionService");
		Map sessionMap = sessionService.getSession("WEBTEST_SESSION");
		sessionMap.put("k", "v");
		sessionService.saveSession("WEBTEST_SESSION", sessionMap);
		assertEquals("v", sessionService.getSession("WEBTEST_SESSION").get("k"));
		sessionService.removeSession("WEBTEST_SESSION");
		// Removing the session clears the cache entry under the same key, so the session is held
		// in the cache under its id.
		assertNull(cacheClient.get("WEBTEST_SESSION"));

		cacheClient.save("WEBTEST_KEY", "1");
		call("/rdp/memCacheFlushAll.htm").andExpect(content().string("1"));
		assertNull(cacheClient.get("WEBTEST_KEY"));
		cacheClient.save("WEBTEST_KEY", "1");
		// The flush endpoint and RDPClearCacheService both empty the whole cache, so the key is
		// saved again before the second check.
		RDPUtil.execBaseService("RDPClearCacheService", "");
		assertNull(cacheClient.get("WEBTEST_KEY"));

		// 在线用户：登录时记录，会话结束时去掉
		UserLoginListener listener = new UserLoginListener();
		// The event is built with no value, so the user id has to come from the LoginUser that
		// login put in the session.
		listener.attributeAdded(new HttpSessionBindingEvent(session, "LoginUser"));
		assertEquals(session.getId(), OnlineUserMap.getSessionId("WEBTEST"));
		listener.sessionDestroyed(new HttpSessionEvent(session));
		assertFalse(OnlineUserMap.isLogin("WEBTEST"));
	}

	@Test
	public void mapObjects() throws Exception {
		// 保存替换对象原有的坐标点
		for (String zbxx : new String[] { "[{\"index\":1,\"x\":\"116.40\",\"y\":\"39.90\"},{\"index\":2,\"x\":\"116.50\",\"y\":\"39.95\"}]",
				"[{\"index\":1,\"x\":\"121.47\",\"y\":\"31.23\"}]" }) {
			// The name is sent URL-encoded and markObjOnMap returns it decoded as 地块.
			call("/mapInterface/saveTheObject.htm", "id", "WEBMAP", "name", "%E5%9C%B0%E5%9D%97", "zbxx", zbxx, "type", "1").andExpect(content().string("success"));
		}
		// Only the single point of the second save is left.
		call("/mapInterface/markObjOnMap.htm", "id", "WEBMAP").andExpect(jsonPath("$.name").value("地块")).andExpect(list("$.zbxxlist[*].x", "121.47"));
		// The unknown id NONE is sent alongside WEBMAP; only the first element of the result is
		// checked.
		call("/mapInterface/getMapResult.htm", "ids", "WEBMAP,NONE").andExpect(jsonPath("$[0].zbxxlist[0].y").value("31.23"));
		call("/mapInterface/getMapInfo.htm", "ids", "WEBMAP", "targetPage", "rdp/map/map").andExpect(content().string(containsString("121.47")));
		// 地图页只取地图目录中的页面：没有或其他目录的页面时为默认的地图页
		call("/mapInterface/getMapInfo.htm", "ids", "WEBMAP").andExpect(view().name("rdp/map/map"));
		call("/mapInterface/getMapInfo.htm", "ids", "WEBMAP", "targetPage", "rdp/main/left").andExpect(view().name("rdp/map/map"));
	}

	@Test
	public void filterColumnValueSavedAsSent() throws Exception {
		login("pwd");
		call("/rdp/saveFilterColumn.htm", "PAGE_ID", "webpage", "REPORT_ID", "webreport", "FILTER_COLUMN_VALUE", "D:\\new\\COL1");
		// The backslashes, including the \n pair, are stored as plain characters and not read as
		// escapes.
		assertEquals("D:\\new\\COL1", RDPUtil.queryRowData("SELECT FILTER_COLUMN_VALUE FROM R_SYS_FILTER_COLUMN WHERE USER_ID='WEBTEST'").get("FILTER_COLUMN_VALUE"));
	}

	@Test
	public void roleMenusSavedOnce() throws Exception {
		login("pwd");
		// 共同的父菜单、也被选中的父菜单，按角色名追加已有的菜单：各一行
		call("/role/modifyRoleInfo.htm", "roleId", "ROLE_WEBTEST", "permissons", "M010101;M0101;M010102", "roleName", "");
		call("/role/modifyRoleInfo.htm", "roleId", "", "permissons", "M010102", "roleName", "WEB测试角色");
		// M01 and M0101 each get one row even though they are shared or selected outright, and
		// appending M010102 by name adds no second row, which leaves four rows.
		assertEquals("M01,M0101,M010101,M010102", RDPUtil.queryRowData("SELECT GROUP_CONCAT(FUNC_ID ORDER BY FUNC_ID) V FROM R_SYS_ROLE_FUNCTION WHERE ROLE_ID='ROLE_WEBTEST'").get("V"));
	}

	@Test
	public void onlineUsersOfConcurrentLogins() throws Exception {
		// Each of 3 rounds releases 4 threads together through the latch, each adding 20000
		// distinct ids; every id must then be found and is removed, so each round starts empty.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			for (int nRound = 0; nRound < 3; nRound++) {
				CountDownLatch start = new CountDownLatch(1);
				List<Future<Object>> lisDone = new ArrayList<Future<Object>>();
				for (int t = 0; t < 4; t++) {
					String strPrefix = "WEBONLINE" + t + "_";
					lisDone.add(pool.submit(() -> {
						start.await();
						for (int i = 0; i < 20000; i++)
							OnlineUserMap.addOnlineUser(strPrefix + i, "S" + i);
						return null;
					}));
				}
				start.countDown();
				// get waits for each worker and rethrows its failure wrapped in
				// ExecutionException.
				for (Future<Object> done : lisDone)
					done.get();
				int nLost = 0;
				for (int t = 0; t < 4; t++)
					for (int i = 0; i < 20000; i++) {
						nLost += OnlineUserMap.isLogin("WEBONLINE" + t + "_" + i) ? 0 : 1;
						OnlineUserMap.removeUser("WEBONLINE" + t + "_" + i);
					}
				assertEquals(0, nLost);
			}
		} finally {
			pool.shutdown();
		}
	}
}
