/*
 * Static helpers run ad hoc operations against the Solr server bean "SolrServer" from the RDP
 * context and report each outcome as a string, often with HTML breaks. Every method looks up its
 * beans on each call, shares no state with the others, and catches any exception, printing its
 * stack trace and returning its text instead of throwing. The query methods set SolrQuery
 * parameters and flatten parts of the response (pivots, facets, highlights, groups, tokens) into
 * text. The maintenance methods delete the whole index, flush two cache clients, or hand
 * re-indexing to a SolrBaseService bean picked by name.
 */
package com.sylanix.solr.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.solr.entity.SolrBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.request.FieldAnalysisRequest;
import org.apache.solr.client.solrj.response.AnalysisResponseBase;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.FieldAnalysisResponse;
import org.apache.solr.client.solrj.response.Group;
import org.apache.solr.client.solrj.response.GroupCommand;
import org.apache.solr.client.solrj.response.GroupResponse;
import org.apache.solr.client.solrj.response.PivotField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.util.NamedList;

/*
 * Solr测试
 * 
 */
public class SolrTestService {

	/**
	 * 查询
	 * 
	 * @param q
	 * @param fq
	 * @param fl
	 * @param sort
	 * @return
	 */
	public static String query(String q, String fq, String fl, String sort) {
		String strReturn = "";
		try {
			
			
			SolrServer solr = (SolrServer) RDPContext.getContext().getBean("SolrServer");
			SolrQuery query = new SolrQuery();
			
			
			
			
			query.set("defType", "edismax");
			// fq and fl are applied only when longer than one character, so a single-character
			// value is ignored, while q needs just one character.
			if (fq != null && fq.length() > 1) {
				query.set("fq", fq);
			}
			if (fl != null && fl.length() > 1) {
				query.set("fl", fl);
			}

			String qstr = "";
			if (q != null && q.length() > 0) {
				// A q with a colon after its first character goes through as raw Solr syntax, e.g.
				// "title:phone". Otherwise it is quoted as a phrase on four fields, so "phone"
				// becomes text:"phone" OR title:"phone" OR keywords:"phone" OR subject:"phone".
				if (q.indexOf(":") > 0) {
					qstr = q;
				} else {
					qstr = "text:\"" + q + "\" OR title:\"" + q + "\" OR keywords:\"" + q + "\" OR subject:\"" + q + "\"";
				}
			} else {
				qstr = "*:*";
			}
			query.setQuery(qstr);

			if (sort != null && sort.length() > 0) {
				query.set("sort", sort);
			}

			
			// The qf field weights apply when the query string contains "text:", which covers
			// every built phrase query. Otherwise the bf boost adds sales quantity times the ratio
			// of goods score to base score to the edismax score.
			if(qstr.indexOf("text:")>=0){
				query.set("qf", "text^1.0 title^0.9 keywords^0.8 subject^0.7 ");
			} else{
				query.set("bf", "product(SALE_QUANTITY_i,div(GOODS_SCORE_i,BASE_GOODS_SCORE_i))");
			}
			// Always the first 100 rows; there is no paging.
			query.set("start", 0);
			query.set("rows", 100);
			// Highlights on all fields, at most two 300-character snippets per field, wrapped in
			// red font tags for HTML display.
			query.setHighlight(true);
			query.addHighlightField("*");
			query.setHighlightSimplePre("<font color='red'>");
			query.setHighlightSimplePost("</font>");
			query.setParam("hl.fl", "*");
			query.setHighlightSnippets(2);
			query.setHighlightFragsize(300);

			QueryResponse rsp = solr.query(query);

			// The beans are only counted, so the reported total is the number of returned rows,
			// capped at 100, not numFound.
			List<SolrBaseBean> listResult = rsp.getBeans(SolrBaseBean.class);
			
			NamedList<List<PivotField>> namedList = rsp.getFacetPivot();
			List list = new ArrayList();
			if(namedList!=null){
				strReturn = strReturn + "<br>" + namedList.toString();
				List<PivotField> pivotList = null;
				for(int i = 0;i<namedList.size();i++){
					pivotList = namedList.getVal(i);
					if(pivotList!=null){
						Map map = null;
						// Each pivot becomes a map of its field to its value, plus a "list" of its
						// child values when it has children; deeper levels are dropped. Brand A
						// with colour children red and blue gives {brand=A, list=[red, blue]}.
						for(PivotField pivot : pivotList){
							map = new HashMap();
							map.put(pivot.getField(), pivot.getValue());
							List<PivotField>  fieldList = pivot.getPivot();
							List lisData = new ArrayList();
							if(fieldList!=null){
								for(PivotField field : fieldList){
									lisData.add(field.getValue());
								}
								map.put("list", lisData);
							}
							list.add(map);
						}
					}
				}
			}
			
			strReturn = strReturn + "总记录数：" + listResult.size();
			strReturn = strReturn + "<br>" + list.toString();
			if (rsp.getFacetPivot() != null) {
				strReturn = strReturn + "<br>" + rsp.getFacetPivot().toString();
			}
			
			
			// One line per facet field, listing its value counts.
			List<FacetField> lisFacetField = rsp.getFacetFields();
			if (lisFacetField!=null){
				for(FacetField facetField : lisFacetField){
					List<FacetField.Count> countList = facetField.getValues();
					strReturn = strReturn + "<br>" + countList.toString();
					
				}
			}

			Map<String, Map<String, List<String>>> highlightMap = rsp.getHighlighting();
			// Highlights are keyed by document id, which is cast to String. A document with
			// highlights gets a hit line before its own fields.
			for (int i = 0; i < rsp.getResults().size(); i++) {
				String id = (String) rsp.getResults().get(i).get("id");
				if (highlightMap != null && highlightMap.get(id) != null) {
					strReturn = strReturn + "<br><br>命中：" + highlightMap.get(id).toString() + "<br>";
				}

				strReturn = strReturn + rsp.getResults().get(i).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	/**
	 * 分组查询
	 * 
	 * @return
	 */
	public static String query1() {
		String strReturn = "";
		try {
			SolrServer solr = (SolrServer) RDPContext.getContext().getBean("SolrServer");
			SolrQuery query = new SolrQuery();

			query.set("fq", "biztype:GOODS");
			query.set("q", "*:*");
			query.set("start", 0);
			query.set("rows", 10);
			query.set("group", "true"); // 设置Group查询
			// Three group fields give three group commands, merged into one map keyed by group
			// value. If two fields share a value, the later command's count overwrites the earlier
			// one.
			query.setParam("group.field", "url", "CARGO_SKU_ss", "CARGO_SKUS_ss"); // 设置分组域

			QueryResponse rsp = solr.query(query);

			GroupResponse groupResponse = rsp.getGroupResponse();
			Map<String, Integer> info = new HashMap<String, Integer>();
			if (groupResponse != null) {
				List<GroupCommand> groupList = groupResponse.getValues();
				for (GroupCommand groupCommand : groupList) {
					List<Group> groups = groupCommand.getValues();
					for (Group group : groups) {
						// The count is the group's numFound, narrowed to int.
						info.put(group.getGroupValue(), (int) group.getResult().getNumFound());
					}
				}
			}
			strReturn = info.toString();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	/**
	 * 清除所有索引
	 * 
	 * @return
	 */
	public static String clearAllIndex() {
		// The success text stays unless an exception replaces it.
		String strReturn = "清除成功！";
		try {
			SolrServer solr = (SolrServer) RDPContext.getContext().getBean("SolrServer");
			// Deletes every document, then commits so the deletion takes effect.
			solr.deleteByQuery("*:*");
			solr.commit();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	
	/**
	 * 清除所有索引和缓存
	 * 
	 * @return
	 */
	public static String clearAllCache() {
		String strReturn = "清除成功！";
		try {
			SolrServer solr = (SolrServer) RDPContext.getContext().getBean("SolrServer");
			solr.deleteByQuery("*:*");
			solr.commit();
			

			// Both cache clients are flushed only after the index commit succeeds; if the Solr
			// step throws, neither cache is flushed.
			CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean(
					"ECCacheClient");
			
			CacheClient cacheClient1 = (CacheClient) RDPContext.getContext().getBean(
					"cacheClient");
			cacheClient.flushAll();
			cacheClient1.flushAll();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	/**
	 * 索引文章
	 * 
	 * @return
	 */
	public static String indexArticle() {
		String strReturn = "索引";
		try {

			// Same as indexGoods apart from the bean name; the bean's updateIndex does the actual
			// work.
			SolrBaseService solrBaseService = (SolrBaseService) RDPContext.getContext().getBean(
					"articleSolrService");
			solrBaseService.updateIndex();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	/**
	 * 索引商品
	 * 
	 * @return
	 */
	public static String indexGoods() {
		String strReturn = "索引";
		try {

			SolrBaseService solrBaseService = (SolrBaseService) RDPContext.getContext().getBean(
					"goodsSolrService");
			solrBaseService.updateIndex();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}
	
	/**
	 * 按服务名更新索引
	 * 
	 * @return
	 */
	public static String indexSolr(String serviceName) {
		String strReturn = "索引";
		try {
			// For this one service, the APPRAISE_INDEX_UPDATE_TIME entry is removed from the
			// ECCacheClient cache before updateIndex runs.
			if("AppraiseSolrService".equals(serviceName)){
				CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean(
						"ECCacheClient");
				cacheClient.delete("APPRAISE_INDEX_UPDATE_TIME");
			}
			// serviceName must name a SolrBaseService bean; a wrong type fails the cast, and the
			// exception text is returned.
			SolrBaseService solrBaseService = (SolrBaseService) RDPContext.getContext().getBean(
					serviceName);
			solrBaseService.updateIndex();
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = e.toString();
		}
		return strReturn;
	}

	public static String getAnalysis(String q) {
		String strReturn = "";
		try {

			// Asks the field analysis handler to analyse q as a query against the "title" field,
			// with a fixed sample text as the field value.
			FieldAnalysisRequest request = new FieldAnalysisRequest("/analysis/field");
			String fieldName = "title";
			request.addFieldName(fieldName); // 字段名
			request.setFieldValue("CommonsHttpSolrServer已不推荐直接使用了,而是推荐使用HttpSolrServer类"); // 字段值，可以为空字符串，但必须不为null
			request.setQuery(q); // 关键字

			SolrServer solr = (SolrServer) RDPContext.getContext().getBean("SolrServer");
			FieldAnalysisResponse response = null;

			// A processing failure only records the message here. Reading the null response below
			// then throws, and the outer catch returns that recorded message.
			try {
				response = request.process(solr);
			} catch (Exception e) {
				strReturn = "获取查询语句的分词时遇到错误：" + e.toString();
			}

			List<String> results = new ArrayList<String>();
			Iterator<AnalysisResponseBase.AnalysisPhase> it = response.getFieldNameAnalysis(fieldName).getQueryPhases()
					.iterator();
			// Tokens from every query-analysis phase are joined with a trailing "|", so a token
			// kept by two phases appears twice, e.g. "solr|solr|".
			while (it.hasNext()) {
				AnalysisResponseBase.AnalysisPhase pharse = it.next();
				List<AnalysisResponseBase.TokenInfo> list = pharse.getTokens();
				for (AnalysisResponseBase.TokenInfo info : list) {
					results.add(info.getText());
					strReturn = strReturn + info.getText() + "|";
				}
			}
			return strReturn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

}
