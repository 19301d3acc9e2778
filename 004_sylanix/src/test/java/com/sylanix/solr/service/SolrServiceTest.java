package com.sylanix.solr.service;

import static org.junit.Assert.*;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.solr.controller.SolrController;
import com.sylanix.rdp.solr.entity.SolrBaseBean;
import com.sylanix.rdp.solr.entity.SolrSearchBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

/**
 * 嵌入式Solr上的索引刷新与查询
 */
public class SolrServiceTest {

	/** 应用注册的索引服务：读取测试表R_SOLR_TEST */
	@Service("goodsSolrService")
	public static class GoodsSolrService extends SolrBaseService {
		public GoodsSolrService() {
			biztype = "GOODS";
		}

		protected List<SolrBaseBean> getUpdateData(String updateTime) {
			return getData("UPDATETIME>'" + updateTime + "'");
		}

		protected List<SolrBaseBean> getUpdateDataByID(String id) {
			return getData("ID='" + id + "'");
		}

		private List<SolrBaseBean> getData(String strWhere) {
			List<SolrBaseBean> lisBean = new ArrayList<SolrBaseBean>();
			for (Map<String, String> mapRow : RDPUtil.queryData("SELECT * FROM R_SOLR_TEST WHERE " + strWhere)) {
				SolrBaseBean bean = new SolrBaseBean();
				bean.setId(mapRow.get("ID"));
				bean.setTitle(mapRow.get("TITLE"));
				bean.setCategory(mapRow.get("CATEGORY"));
				bean.setUrl(mapRow.get("CATEGORY"));
				bean.setUpdatetime(mapRow.get("UPDATETIME"));
				bean.setDeleteflag(mapRow.get("DELETEFLAG"));
				lisBean.add(bean);
			}
			return lisBean;
		}
	}

	private static ClassPathXmlApplicationContext context;
	private static SolrServer solrServer;
	private static GoodsSolrService service;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		solrServer = (SolrServer) context.getBean("SolrServer");
		service = (GoodsSolrService) context.getBean("goodsSolrService");
		RDPUtil.updateData("CREATE TABLE IF NOT EXISTS R_SOLR_TEST (ID VARCHAR(32) PRIMARY KEY, TITLE VARCHAR(100), CATEGORY VARCHAR(32), UPDATETIME VARCHAR(19), DELETEFLAG VARCHAR(1))");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/** 清空测试表与索引，写入行(ID,TITLE,CATEGORY,UPDATETIME,DELETEFLAG) */
	private static void reset(String... arrRow) {
		RDPUtil.updateData("DELETE FROM R_SOLR_TEST");
		insert(arrRow);
		assertEquals("清除成功！", SolrTestService.clearAllIndex());
		assertEquals("", ids());
	}

	private static void insert(String... arrRow) {
		for (String strRow : arrRow) {
			RDPUtil.updateData("INSERT INTO R_SOLR_TEST VALUES ('" + strRow.replace(",", "','") + "')");
		}
	}

	/** 索引中的id，按id排序 */
	private static String ids() {
		try {
			SolrQuery query = new SolrQuery("*:*").setSort("id", SolrQuery.ORDER.asc);
			String strIds = "";
			for (SolrDocument doc : solrServer.query(query).getResults()) {
				strIds += doc.get("id") + " ";
			}
			return strIds.trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void refreshIndex() {
		reset("A,apple pie,fruit,2020-01-01 00:00:00,0", "B,apple tart,fruit,2020-01-02 00:00:00,0");
		SolrController controller = new SolrController();
		assertEquals("更新索引成功！", controller.refreshIndex(null, "goodsSolrService", null));
		assertEquals("A B", ids());

		// 增量：只取比索引中最大updatetime新的行，删除标记为1的移出索引
		insert("C,cherry,fruit,2020-01-03 00:00:00,0", "D,durian,fruit,2019-01-01 00:00:00,0");
		RDPUtil.updateData("UPDATE R_SOLR_TEST SET DELETEFLAG='1', UPDATETIME='2020-01-04 00:00:00' WHERE ID='B'");
		controller.refreshIndex(null, "goodsSolrService", "");
		assertEquals("A C", ids());

		// 指定id
		controller.refreshIndex(null, "goodsSolrService", " D ");
		assertEquals("A C D", ids());

		assertEquals("更新索引成功！", controller.refreshIndex(null, "noSuchSolrService", null));
	}

	@Test
	public void queryPagesFacetsAndHighlights() {
		reset("A,apple pie,fruit,2020-01-01 00:00:00,0", "B,apple tart,cake,2020-01-02 00:00:00,0", "C,cherry,fruit,2020-01-03 00:00:00,0");
		service.updateIndex();
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("biztype", "GOODS");
		mapParam.put("qstr", "apple");
		mapParam.put("facet", "category");
		mapParam.put("sort", "id asc");
		mapParam.put("pnum", "1");
		mapParam.put("cpno", "2");
		mapParam.put("NEED_HIGHLIGHT", "true");
		SolrSearchBean searchBean = new SolrSearchBean(mapParam);
		SolrDocumentList lisDoc = service.query(searchBean);

		assertEquals(1, lisDoc.size());
		assertEquals("B", lisDoc.get(0).get("id"));
		assertEquals(2, searchBean.getRnum());
		assertEquals(2, searchBean.getPnum());
		assertEquals("{category={cake=1, fruit=1}}", searchBean.getObject("facetsmap").toString());
		Map<String, Map<String, List<String>>> highlightMap = (Map<String, Map<String, List<String>>>) searchBean.getObject("highlightMap");
		assertEquals("[<font color='red'>apple</font> tart]", highlightMap.get("B").get("title").toString());
	}

	@Test
	public void testServiceQueriesAndClearCache() throws Exception {
		reset("A,apple pie,fruit,2020-01-01 00:00:00,0", "B,apple tart,cake,2020-01-02 00:00:00,0", "C,cherry,fruit,2020-01-03 00:00:00,0");
		service.updateIndex();

		String strResult = SolrTestService.query("apple", null, null, null);
		assertTrue(strResult, strResult.contains("总记录数：2") && strResult.contains("<font color='red'>apple</font> pie"));
		strResult = SolrTestService.query1();
		assertTrue(strResult, strResult.contains("cake=1") && strResult.contains("fruit=2"));
		// 分词器、小写过滤两个阶段
		assertEquals("Apple|Pie|apple|pie|", SolrTestService.getAnalysis("Apple Pie"));

		CacheClient cacheClient = (CacheClient) context.getBean("cacheClient");
		cacheClient.save("SOLR_TEST_KEY", "1");
		assertEquals("清除成功！", SolrTestService.clearAllCache());
		assertNull(cacheClient.get("SOLR_TEST_KEY"));
		assertEquals("", ids());
	}

	@Test
	public void atomicSetAndAdd() throws Exception {
		reset("A,apple pie,fruit,2020-01-01 00:00:00,0");
		service.updateIndex();

		SolrBaseBean bean = new SolrBaseBean();
		bean.setId("A");
		bean.setTitle("apple cake");
		bean.setField("tag_ss", Arrays.asList("red", "sweet"));
		assertEquals("apple cake", bean.getFieldValue("title"));
		assertEquals("red", bean.getFieldValue("tag_ss"));
		service.addIndex(bean);

		SolrDocument doc = solrServer.query(new SolrQuery("id:A")).getResults().get(0);
		assertEquals("apple cake", doc.get("title"));
		assertEquals("fruit", doc.get("category"));
		assertEquals(Arrays.asList("red", "sweet"), doc.get("tag_ss"));
	}
}
