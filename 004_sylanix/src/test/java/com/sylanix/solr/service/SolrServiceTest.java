/*
 * Runs SolrBaseService and SolrController against the SolrServer bean and a live database. reset
 * empties the goods and article tables and the index; the tests then insert rows, index them in
 * full, incrementally or by id, and read the index back through ids or queries. The solrServer and
 * goodsSolrService beans are fetched once per class. failedAddKeepsIndexAndIsReported swaps the
 * service's server field and restores it in finally, so later tests see the real server.
 */
package com.sylanix.solr.service;

import static org.junit.Assert.*;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.solr.controller.SolrController;
import com.sylanix.rdp.solr.entity.SolrBaseBean;
import com.sylanix.rdp.solr.entity.SolrSearchBean;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.request.UpdateRequest;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.NamedList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 嵌入式Solr上的索引刷新与查询
 */
public class SolrServiceTest {

	private static ClassPathXmlApplicationContext context;
	private static SolrServer solrServer;
	private static SolrBaseService service;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		solrServer = (SolrServer) context.getBean("SolrServer");
		service = (SolrBaseService) context.getBean("goodsSolrService");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/** 清空商品表、文章表与索引，写入商品行(ID,TITLE,CATEGORY,URL,UPDATETIME,DELETEFLAG) */
	private static void reset(String... arrRow) {
		RDPUtil.updateData("DELETE FROM EC_GOODS");
		RDPUtil.updateData("DELETE FROM EC_ARTICLE");
		// Rows are inserted before the index is cleared, and the empty ids() check confirms the
		// clear took effect.
		insert(arrRow);
		assertEquals("清除成功！", SolrTestService.clearAllIndex());
		assertEquals("", ids());
	}

	private static void insert(String... arrRow) {
		for (String strRow : arrRow) {
			// Each comma turns into quote-comma-quote, so values cannot contain commas, a quote
			// must be doubled beforehand as in O''Brien, and fields must follow the table's column
			// order.
			RDPUtil.updateData("INSERT INTO EC_GOODS VALUES ('" + strRow.replace(",", "','") + "')");
		}
	}

	/** 索引中的id，按id排序 */
	private static String ids() {
		try {
			// Results are sorted by id ascending; only the page Solr returns by default is read.
			SolrQuery query = new SolrQuery("*:*").setSort("id", SolrQuery.ORDER.asc);
			String strIds = "";
			for (SolrDocument doc : solrServer.query(query).getResults()) {
				strIds += doc.get("id") + " ";
			}
			return strIds.trim();
		} catch (Exception e) {
			// Any query failure is rethrown unchecked, so the calling test fails.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void refreshIndex() {
		reset("A,apple pie,fruit,fruit.htm,2020-01-01 00:00:00,0", "B,apple tart,fruit,fruit.htm,2020-01-02 00:00:00,0");
		SolrController controller = new SolrController();
		// The first refresh indexes both rows.
		assertEquals("更新索引成功！", controller.refreshIndex(null, "goodsSolrService", null));
		assertEquals("A B", ids());

		// 增量：只取比索引中最大updatetime新的行，删除标记为1的移出索引
		insert("C,cherry,fruit,fruit.htm,2020-01-03 00:00:00,0", "D,durian,fruit,fruit.htm,2019-01-01 00:00:00,0");
		RDPUtil.updateData("UPDATE EC_GOODS SET DELETEFLAG='1', UPDATETIME='2020-01-04 00:00:00' WHERE ID='B'");
		// The newest updatetime in the index is 2020-01-02. C (01-03) and the re-stamped B (01-04,
		// flag 1) are picked up, and B leaves the index. D (2019) is skipped.
		controller.refreshIndex(null, "goodsSolrService", "");
		assertEquals("A C", ids());

		// 指定id
		controller.refreshIndex(null, "goodsSolrService", " D ");
		assertEquals("A C D", ids());
		insert("O''Brien,pie,fruit,fruit.htm,2019-01-01 00:00:00,0");
		// The raw apostrophe in the id parameter reaches the row inserted as O''Brien.
		assertEquals("更新索引成功！", controller.refreshIndex(null, "goodsSolrService", "O'Brien"));
		assertEquals("A C D O'Brien", ids());

		String strResult = controller.refreshIndex(null, "noSuchSolrService", null);
		// An unknown bean name comes back as text containing the exception name instead of being
		// thrown.
		assertTrue(strResult, strResult.contains("NoSuchBeanDefinitionException"));
	}

	@Test
	public void failedAddKeepsIndexAndIsReported() {
		reset("P1,plum,fruit,fruit.htm,2020-01-01 00:00:00,0", "P2,pear,fruit,fruit.htm,2020-01-02 00:00:00,0");
		service.updateIndex();
		insert("P3,peach,fruit,fruit.htm,2020-01-03 00:00:00,0");
		// 写入文档时超时的服务器，查询、删除和提交照常
		service.solrServer = new SolrServer() {
			public NamedList<Object> request(SolrRequest request) throws SolrServerException, IOException {
				if (request instanceof UpdateRequest && ((UpdateRequest) request).getDocuments() != null) {
					throw new SolrServerException("Timeout");
				}
				return solrServer.request(request);
			}

			public void shutdown() {
			}
		};
		try {
			// The controller reports a non-success message rather than throwing, while
			// execute("all") must throw.
			assertNotEquals("更新索引成功！", new SolrController().refreshIndex(null, "goodsSolrService", null));
			try {
				service.execute("all");
				fail("全量索引写入失败未报告");
			} catch (RuntimeException e) {
			}
		} finally {
			service.solrServer = solrServer;
		}
		// P3 never reached the index, and the failed full rebuild left P1 and P2 in place.
		assertEquals("P1 P2", ids());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void queryQuotedTextAndFacetsByCount() {
		reset("A,apple pie,fruit,fruit.htm,2020-01-01 00:00:00,0", "B,10\" tart,cake,cake.htm,2020-01-02 00:00:00,0", "C,10 cherries,fruit,fruit.htm,2020-01-03 00:00:00,0");
		service.updateIndex();
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("qstr", "10\" tart");
		// The double quote in the query text must not break the query. C also contains 10, yet
		// only B is returned.
		SolrDocumentList lisDoc = service.query(new SolrSearchBean(mapParam));
		assertEquals(1, lisDoc.size());
		assertEquals("B", lisDoc.get(0).get("id"));

		// With an empty query and a category facet, facets are ordered by count: fruit (A and C)
		// comes before cake (B).
		mapParam.put("qstr", "");
		mapParam.put("facet", "category");
		SolrSearchBean searchBean = new SolrSearchBean(mapParam);
		service.query(searchBean);
		List<Map<String, String>> lisFacet = ((Map<String, List<Map<String, String>>>) searchBean.getObject("facets")).get("category");
		assertEquals("fruit", lisFacet.get(0).get("name"));
		assertEquals("cake", lisFacet.get(1).get("name"));
	}

	@Test
	public void fullIndexDropsDeletedRows() throws Exception {
		reset("P1,plum,fruit,fruit.htm,2020-01-01 00:00:00,0", "P2,pear,fruit,fruit.htm,2020-01-02 00:00:00,0");
		// An empty mode runs incremental indexing and returns its label.
		assertEquals("GOODS增量索引", service.execute(""));
		RDPUtil.updateData("DELETE FROM EC_GOODS WHERE ID='P2'");
		// 全量索引删去上次索引时间及以前的文档，索引时间精确到秒
		Thread.sleep(1100);
		assertEquals("GOODS重新索引，并优化", service.execute("all"));
		assertEquals("P1", ids());
	}

	@Test
	public void articleIndexedAndFoundByTitle() {
		reset();
		RDPUtil.updateData("INSERT INTO EC_ARTICLE (ID,TITLE,CONTENT,UPDATETIME) VALUES ('N1','Spring harvest news','crops','2020-01-01 00:00:00')");
		new SolrController().refreshIndex(null, "articleSolrService", null);
		// The filter query restricts results to articles.
		String strResult = SolrTestService.query("harvest", "biztype:ARTICLE", null, null);
		assertTrue(strResult, strResult.contains("总记录数：1") && strResult.contains("id=N1"));
	}

	@Test
	public void queryPagesFacetsAndHighlights() {
		reset("A,apple pie,fruit,fruit.htm,2020-01-01 00:00:00,0", "B,apple tart,cake,cake.htm,2020-01-02 00:00:00,0", "C,cherry,fruit,fruit.htm,2020-01-03 00:00:00,0");
		service.updateIndex();
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("biztype", "GOODS");
		mapParam.put("qstr", "apple");
		mapParam.put("facet", "category");
		mapParam.put("sort", "id asc");
		// "apple" matches A and B. Sorted by id with pnum 1 and cpno 2, only B comes back;
		// afterwards rnum is 2 and getPnum is 2. Facets count only the matches: A is fruit and B
		// is cake, so C is left out.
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
		// The highlight map is keyed by document id, then by field.
		assertEquals("[<font color='red'>apple</font> tart]", highlightMap.get("B").get("title").toString());
	}

	@Test
	public void testServiceQueriesAndClearCache() throws Exception {
		reset("A,apple pie,fruit,fruit.htm,2020-01-01 00:00:00,0", "B,apple tart,cake,cake.htm,2020-01-02 00:00:00,0", "C,cherry,fruit,fruit.htm,2020-01-03 00:00:00,0");
		service.updateIndex();

		String strResult = SolrTestService.query("apple", null, null, null);
		assertTrue(strResult, strResult.contains("总记录数：2") && strResult.contains("<font color='red'>apple</font> pie"));
		strResult = SolrTestService.query1();
		// query1 counts by URL: fruit.htm 2 (A and C) and cake.htm 1.
		assertTrue(strResult, strResult.contains("cake.htm=1") && strResult.contains("fruit.htm=2"));
		// 分词器、小写过滤两个阶段
		assertEquals("Apple|Pie|apple|pie|", SolrTestService.getAnalysis("Apple Pie"));

		CacheClient cacheClient = (CacheClient) context.getBean("cacheClient");
		cacheClient.save("SOLR_TEST_KEY", "1");
		// clearAllCache removes the memcached key and also empties the index, as the next two
		// checks show.
		assertEquals("清除成功！", SolrTestService.clearAllCache());
		assertNull(cacheClient.get("SOLR_TEST_KEY"));
		assertEquals("", ids());
	}

	@Test
	public void atomicSetAndAdd() throws Exception {
		reset("A,apple pie,fruit,fruit.htm,2020-01-01 00:00:00,0");
		service.updateIndex();

		// The bean carries only id, title and the multivalued tag_ss; getFieldValue of a list
		// returns its first element.
		SolrBaseBean bean = new SolrBaseBean();
		bean.setId("A");
		bean.setTitle("apple cake");
		bean.setField("tag_ss", Arrays.asList("red", "sweet"));
		assertEquals("apple cake", bean.getFieldValue("title"));
		assertEquals("red", bean.getFieldValue("tag_ss"));
		// addIndex updates document A in place: title and tags are replaced, and the category from
		// the first indexing is kept.
		service.addIndex(bean);

		SolrDocument doc = solrServer.query(new SolrQuery("id:A")).getResults().get(0);
		assertEquals("apple cake", doc.get("title"));
		assertEquals("fruit", doc.get("category"));
		assertEquals(Arrays.asList("red", "sweet"), doc.get("tag_ss"));
	}
}
