/*
 * Registers pages straight into the shared page map of Config, then reads the rows of
 * RDPManagerListDataSet. Only the test pages are kept, so other loaded pages cannot affect the
 * comparison; each row gives the title as name, the page id, and the subtitle as desc.
 */
package com.sylanix.rdp.reportconfig.service;

import static org.junit.Assert.assertEquals;

import com.wabacus.config.Config;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;

import java.util.Map;

import org.junit.Test;

/**
 * RDP 管理列表：宿主已加载的页面中 id 以 rdp_ 开头（不分大小写）的页面，按标题排序
 */
public class RDPManagerListDataSetTest {
	private static void addPage(String strPageID, String strTitle, String strSubtitle) {
		PageBean page = new PageBean(strPageID);
		page.setTitle(strTitle);
		page.setSubtitle(strSubtitle);
		// The page goes into the global map that the data set reads, so no page configuration is
		// needed.
		Config.getInstance().getMAllPageBeans().put(strPageID, page);
	}

	@Test
	public void listsRdpPagesSortedByTitle() {
		addPage("rdp_test_b", "测试B", null);
		addPage("RDP_TEST_a", "测试A", "说明");
		addPage("test_rdp_c", "测试C", null);
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> mapPage : new RDPManagerListDataSet().getDataSet(new ReportRequest(new PageBean("rdpManagerList"), null), null, 0, -1)) {
			// Only pages whose ids start with rdp_test are compared, because the map may hold
			// other pages.
			if (mapPage.get("pageid").toString().toLowerCase().startsWith("rdp_test")) {
				sb.append(mapPage.get("name")).append(',').append(mapPage.get("pageid")).append(',').append(mapPage.get("desc")).append(';');
			}
		}
		// A comes before B although it was added later, the null subtitle prints as null, and
		// test_rdp_c is absent because its id only contains rdp_.
		assertEquals("测试A,RDP_TEST_a,说明;测试B,rdp_test_b,null;", sb.toString());
	}
}
