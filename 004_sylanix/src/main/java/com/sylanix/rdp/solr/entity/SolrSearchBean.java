/*
 * Holds search conditions as strings in one map and turns them into a SolrJ query that uses the
 * edismax parser. setParam copies a fixed list of keys from a request-style map, and typed getters
 * and setters read and write the same map. getSolrQuery reads the values back through the getters
 * to build q, fq, the sort or field weights, and paging. After the search, setQueryMap copies the
 * paging numbers and any facet objects stored with setObject into a map for the web layer.
 */
package com.sylanix.rdp.solr.entity;

import java.util.HashMap;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.util.ClientUtils;

/**
 * 搜索条件
 */
public class SolrSearchBean {

	/**
	 * 存储的参数集和基础集
	 */
	private Map<String, Object> map = new HashMap<String,Object>();
	
	/**
	 * 构造方法
	 * @param mapData
	 */
	public SolrSearchBean (Map mapData){
		setParam(mapData);
	}
	/**
	 * 取基础数据集合
	 * @return
	 */
	public Map<String, Object> getDataMap(){
		return map ;
	}
	
	/**
	 * 从map中设置参数集
	 * @param mapData
	 */
	public void setParam(Map mapData) {
		// A null map leaves the conditions unchanged.
		if(mapData == null) return;
		setValueFromMap(mapData,"biztype");
		setValueFromMap(mapData,"qstr");
		setValueFromMap(mapData,"bf");
		setValueFromMap(mapData,"fq");
		setValueFromMap(mapData,"fl");
		setValueFromMap(mapData,"sort");
		setValueFromMap(mapData,"facet");
		setValueFromMap(mapData,"cpno");
		setValueFromMap(mapData,"pnum");
		setValueFromMap(mapData,"paramfacet");
		setValueFromMap(mapData,"querystring");
		setValueFromMap(mapData,"NEED_HIGHLIGHT");
	}
	
	/**
	 * 从mapData中取得关于key的值，设置成map的值
	 * 
	 * @param mapData
	 * @param key
	 */
	private void setValueFromMap(Map mapData, String key) {
		Object obj = mapData.get(key);
		if(obj == null) return;
		String value = obj.toString();
		// Empty values are skipped, and a key that already holds a non-empty value is not
		// overwritten, so a second setParam call only fills gaps; stored values are trimmed.
		if(value == null || value.length() < 1) return;
		if(map.get(key)==null||map.get(key).toString().length() < 1){
			map.put(key, value.trim());
		}
	}
	
	/**
	 * 生成查询结果后，会有些只需要放到web端的值，则放到这个map中
	 * @param mapData
	 */
	public void setQueryMap(Map<String , Object> mapData) {
		
		// When cpno, pnum or rnum is missing or not numeric, the getters return 1, 10 and 0. The
		// facet entries are null unless setObject stored them.
		mapData.put("cpno", getCpno()+"");
		mapData.put("pnum", getPnum()+"");
		mapData.put("rnum", getRnum()+"");
		mapData.put("facets", getObject("facets"));
		mapData.put("facetpivot", getObject("facetpivot"));
		mapData.put("facetsmap",  getObject("facetsmap"));
		
	}
	
	/**取自mapData中得结果
	 * @param mapData
	 * @param strkey
	 * @return
	 */
	public String getMapValue(Map<String, Object> mapData, String strkey){
		// The value must be a String or null, because of the cast; null becomes an empty string.
		String strReturn =(String) mapData.get(strkey);
		if(strReturn==null){
			strReturn="";
		}
		return strReturn;
	}
	/**
	 * 直接取map值
	 * @param key
	 * @return
	 */
	public Object getObject(String key){
		return map.get(key);
	}
	
	/**
	 * 往map中放值
	 * @param key
	 * @param object
	 */
	public void setObject(String key, Object object){
		 map.put(key ,object);
	}
	

	/**
	 * 根据本对象构造SolrQuery对象，Solr查询主要用到的对象
	 * 
	 * @return
	 */
	public SolrQuery getSolrQuery() {

		SolrQuery solrQuery = new SolrQuery();

		// 处理查询参数
		int pnum = getPnum();
		// Example: cpno 3 and pnum 20 give start 40, while cpno 1 or 0 gives start 0. start uses
		// pnum before the default of 10 is applied, so pnum 0 gives start 0 and rows 10.
		int start = (getCpno() - 1) * pnum > 0 ? (getCpno() - 1) * pnum : 0 ;
		if(pnum < 1) pnum = 10;
		
		solrQuery.set("defType", "edismax");

		// 查询q
		String q = getQ();
		String strWord = null;
		// A one-character query becomes a wildcard with its special characters escaped, e.g. a
		// gives *a*; longer queries become a quoted phrase below.
		if (q != null && q.length() < 2 && q.length() > 0){
			strWord = "*"+ ClientUtils.escapeQueryChars(q) +"*";
		}
		// A query containing a colon is treated as field syntax and sent unchanged. Otherwise abc
		// becomes text:"abc" OR title:"abc" OR keywords:"abc" OR subject:"abc".
		if(q == null || q.length() < 1){
			q = "*:*";
			
		}else if(q.indexOf(":")<0){
			// 短语中只需转义引号和反斜杠；单字用通配符，不放进短语
			if(strWord == null) strWord = "\""+q.replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
			q = "text:"+strWord+" OR title:"+strWord+" OR keywords:"+strWord+" OR subject:"+strWord;
		}

		//构造过滤查询fq
		String biztype = getBiztype();
		String fq = getFq();
		// The biztype filter is added only if fq does not already mention biztype:. Example: fq
		// a:1 with biztype news gives (a:1) AND biztype:news.
		if(biztype != null && biztype.length() > 0) {
			if(fq == null || fq.length() < 1){
				fq = "biztype:"+biztype;
			}else if(fq.indexOf("biztype:")<0){
				fq = "("+fq+") AND biztype:"+biztype;
			}
		}
		
		setQuery(solrQuery, "q", q);
		setQuery(solrQuery, "fq", fq);
		setQuery(solrQuery, "fl", getFl());
	

		//按索引加权和筛选出的结果调整相关性进行排序。
		String strSort = getSort();
		if(strSort == null) strSort="";
		// When q contains text: and the sort contains "score ", only the qf field weights are set,
		// and neither bf nor sort is sent.
		if(q.indexOf("text:")>=0 && strSort.indexOf("score ")>=0){
			setQuery(solrQuery, "qf", "text^1.0 title^0.9 keywords^0.8 subject^0.7 ");
		}else{
			setQuery(solrQuery, "bf", getBf());
			setQuery(solrQuery, "sort", strSort);
		}

		// 设置分页信息
		setQuery(solrQuery, "start", start+"");
		setQuery(solrQuery, "rows", pnum+"");

		return solrQuery;
	}
	
	/**
	 * Filled by toString, which rebuilds it on every call so that later changes to the conditions
	 * are shown.
	 */
	private Map<String, String> mapSearch = null;
	/**
	 * 返回简单内容
	 * @return
	 */
	@Override
	public String toString() {
		mapSearch = null;//条件可能已被修改，每次重新生成
		if( mapSearch == null ){
			mapSearch = new HashMap<String ,String>(); 
			if(map.get("qstr") != null){
				mapSearch.put("qstr", (String)map.get("qstr"));
			}
			if(map.get("biztype") != null){
				mapSearch.put("biztype", (String)map.get("biztype"));
			}
			if(map.get("fq") != null){
				mapSearch.put("fq", (String)map.get("fq"));
			}
			if(map.get("bf") != null){
				mapSearch.put("bf", (String)map.get("bf"));
			}
			if(map.get("fl") != null){
				mapSearch.put("fl", (String)map.get("fl"));
			}
			if(map.get("sort") != null){
				mapSearch.put("sort", (String)map.get("sort"));
			}
			if(map.get("facet") != null){
				mapSearch.put("facet", (String)map.get("facet"));
			}
			if(map.get("cpno") != null){
				mapSearch.put("cpno", (String)map.get("cpno"));
			}
			if(map.get("pnum") != null){
				mapSearch.put("pnum", (String)map.get("pnum"));
			}
			if(map.get("paramfacet") != null){
				mapSearch.put("paramfacet", (String)map.get("paramfacet"));
			}
			if(map.get("querystring") != null){
				mapSearch.put("querystring", (String)map.get("querystring"));
			}
			if(map.get("NEED_HIGHLIGHT") != null){
				mapSearch.put("NEED_HIGHLIGHT", (String)map.get("NEED_HIGHLIGHT"));
			}
		}
		return mapSearch.toString();
	}
	/**
	 * 增加查询条件，主要满足易于加条件的需求。
	 * @param solrQuery
	 * @param key
	 * @param value
	 */
	private void setQuery(SolrQuery solrQuery, String key, String value) {
		// Null or empty values are not sent, so Solr's own defaults apply to those parameters.
		if(value != null && value.length() > 0) {
			solrQuery.set(key, value);
		}
	}
	
	/******************************************************************************************************/
	/****************************************  基础方法  **************************************************/
	/******************************************************************************************************/
	
	/**
	 * 转换为int值，转换失败时返回默认值
	 * @return
	 */
	protected static int toInt(Object value, int nDefault) {
		int nReturn = nDefault;
		try {
			// A null value throws inside the try and yields the default, as does any non-numeric
			// text, e.g. "abc" gives nDefault.
			nReturn = Integer.parseInt(value.toString());
		} catch (Exception e) {}
		return nReturn;
	}
	/**
	 * 根据key取值，如果没有的话，就是空；
	 * @param key
	 * @return
	 */
	private String getValue(String key) {
		// A missing key yields an empty string, never null.
		Object object = map.get(key);
		String strReturn = "";
		if(object != null){
			strReturn = object.toString();
		}
		return strReturn;
	}
	
	
	public String getBiztype(){
		return getValue("biztype");
	}
	public void setBizType(String biztype) {
		map.put("biztype", biztype);
	}
	
	public String getBf() {
		return getValue("bf");
	}

	public void setBf(String bf) {
		map.put("bf", bf);
	}

	public String getQ() {
		return getValue("qstr");
	}

	public void setQ(String q) {
		map.put("qstr", q);
	}

	public String getFq() {
		return getValue("fq");
	}
	public void setFq(String fq) {
		map.put("fq", fq);
	}
	
	public String getFl() {
		return getValue("fl");
	}
	public void setFl(String fl) {
		map.put("fl", fl);
	}
	
	public String getSort() {
		return getValue("sort");
	}
	public void setSort(String sort) {
		map.put("sort", sort);
	}
	public String getFacet() {
		return getValue("facet");
	}
	public void setFacet(String facet) {
		map.put("facet", facet);
	}
	public int getCpno() {
		return toInt(getValue("cpno"),1);
	}
	public void setCpno(int cpno) {
		// The number is stored as a string, so getCpno parses it back through toInt.
		map.put("cpno",cpno+"");
	}
	public int getPnum() {
		return toInt(getValue("pnum"),10);
	}
	public void setPnum(int pnum) {
		map.put("pnum",pnum+"");
	}
	public int getRnum() {
		return toInt(getValue("rnum"),0);
	}
	public void setRnum(int rnum) {
		map.put("rnum",rnum+"");
	}
	
	public boolean isNeedLight() {
		String needHightLight = getValue("NEED_HIGHLIGHT");
		// Only the exact string "true" enables highlighting; "TRUE" or "1" do not.
		if("true".equals(needHightLight)){
			return true;
		}else{
			return false;
		}
	}
	public void setNeedLight(boolean needLight) {
		if(needLight){
			map.put("NEED_HIGHLIGHT", "true");
		}else{
			map.put("NEED_HIGHLIGHT", "false");
		}
	}

}
