/*
 * Keeps a Solr index of business rows, each document tagged with a biztype field, and runs
 * searches against it. Subclasses supply rows through getUpdateData and getUpdateDataByID, often
 * built with getData, and execute chooses between a full rebuild and an incremental update. The
 * incremental path asks for rows newer than the highest stored updatetime, while the full path
 * re-adds every row and then drops documents stamped by earlier runs. Every add fills a missing
 * biztype and stamps indextime with the current time. query turns a SolrSearchBean into a Solr
 * request and writes counts, page totals, highlights, facets and pivots back into that bean.
 */
package com.sylanix.solr.service;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.solr.entity.SolrBaseBean;
import com.sylanix.rdp.solr.entity.SolrSearchBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.PivotField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.FacetParams;
import org.apache.solr.common.util.NamedList;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title：SolrBaseService</p>  <p/>
 */
public abstract class SolrBaseService{
    private static Log log = LogFactory.getLog(SolrBaseService.class);

    /**
     * Scopes every lookup and delete query built here, and is given to any added document whose
     * own biztype is null or empty.
     */
    protected String biztype = "default";

    /**
     * Filled by Spring; every Solr call goes through getSolrServer, so a subclass overriding that
     * method redirects all of them.
     */
    @Autowired
    protected SolrServer solrServer;

    protected SolrServer getSolrServer() {
        return solrServer;
    }



    /**
     * 执行操作
     * @param strParam
     * @return
     */
    public String execute(String strParam){
        // Only "all", in any case, triggers the full rebuild; anything else, null included, runs
        // the incremental update, because equalsIgnoreCase is called on the literal.
        String strReturn = "";
        if("all".equalsIgnoreCase(strParam)){
            updateAllIndex();
            strReturn = biztype+"重新索引，并优化";
        }else{
            updateIndex();
            strReturn = biztype+"增量索引";
        }

        return strReturn;
    }

    /**
     * 清除本类型的索引
     */
    protected void clearIndex() {
        try{
            // Failures here are only printed, so the caller gets no sign that the clear did not
            // happen.
            getSolrServer().deleteByQuery("biztype:"+biztype);
            getSolrServer().commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个记录
     * @param id
     */
    protected void deleteIndex(String id) {
        try{
            // Deletes by id alone, with no biztype filter, and commits at once.
            getSolrServer().deleteById(id);
            getSolrServer().commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增或更新索引
     * @param solrBaseBean
     */
    protected void addIndex(SolrBaseBean solrBaseBean){
        try{
            String strNowTime = getNowTime();
            // A non-empty biztype already on the bean is kept; otherwise this service's own
            // biztype is used. Any Solr failure is rethrown unchecked.
            if(solrBaseBean.getBiztype()==null||solrBaseBean.getBiztype().length()<1)
            {
                solrBaseBean.setBiztype(biztype);
            }
            solrBaseBean.setIndextime(strNowTime);
            getSolrServer().add(solrBaseBean);
            getSolrServer().commit();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 新增或更新索引
     * @param list
     */
    protected void addIndex(List<SolrBaseBean> list){
        // Does not commit, so callers must commit afterwards. A null or empty list sends nothing,
        // and every bean in one call shares the same indextime.
        try{
            List<SolrInputDocument> listSolr = new ArrayList<SolrInputDocument>();
            if(list!=null&&list.size()>0){
                String strNowTime = getNowTime();
                for(SolrBaseBean solrBaseBean : list){
                    if(solrBaseBean.getBiztype()==null||solrBaseBean.getBiztype().length()<1)
                    {
                        solrBaseBean.setBiztype(biztype);
                    }
                    solrBaseBean.setIndextime(strNowTime);
                    listSolr.add(solrBaseBean);
                }

                getSolrServer().add(listSolr);
            }
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据query删除
     * @param query
     */
    protected void deleteByQuery(String query) {
        try{
            // Also leaves the commit to the caller.
            getSolrServer().deleteByQuery(query);
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 更新索引
     */
    public void updateIndex(){
        // Reads one document, sorted by updatetime descending, to find the newest updatetime for
        // this biztype. With no documents, getMinTime is used, so the subclass is asked for
        // everything. The stored value is cast to String, so a non-string field fails and is
        // rethrown.
        try{
            //1、先获取该biztype当中updatetime最大的值

            SolrQuery query = new SolrQuery();
            query.set("fq", "biztype:"+biztype);
            query.set("fl", "updatetime");
            query.set("q", "*:*");
            query.setStart(0);
            query.setRows(1);
            query.setSort("updatetime",SolrQuery.ORDER.desc);
            QueryResponse rsp = getSolrServer().query( query );
            String maxUpdateTime = getMinTime();
            if(rsp.getResults().size()>0){
                maxUpdateTime =(String)rsp.getResults().get(0).get("updatetime");
            }


            //2、获取数据
            List<SolrBaseBean> list=  getUpdateData(maxUpdateTime);

            //3、增量索引
            addIndex(list);
            // Commits the added rows before the flagged ones are removed, and commits again
            // afterwards.
            getSolrServer().commit();

            //4、清理删除标记的数据
            deleteByQuery("biztype:"+biztype+" AND deleteflag:1");

            // Flagged documents are deleted only after they have been added, so a row the subclass
            // returns with deleteflag 1 ends up removed from the index.
            getSolrServer().commit();
            getSolrServer().optimize();
            log.info("增量更新"+biztype+"索引结束");
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据ID更新索引
     * @param id
     */
    public void updateIndex(String id) {
        try{
            // Optimize runs only when more than 100 beans came back; for example, 150 optimizes
            // and 100 does not.
            List<SolrBaseBean> list=  getUpdateDataByID(id);
            addIndex(list);

            //清理删除标记的数据
            deleteByQuery("biztype:"+biztype+" AND deleteflag:1");
            getSolrServer().commit();
            if(list.size()>100){
                getSolrServer().optimize();
            }

        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 全量索引
     */
    protected void updateAllIndex(){
        // The newest indextime is read before anything is added, so lastIndexTime belongs to the
        // previous run. All rows since getMinTime are then re-added with the current time. The
        // range delete removes documents whose indextime is at or before that earlier stamp. Rows
        // refreshed in this run carry the newer stamp and survive; rows the subclass no longer
        // returns keep the old stamp and are dropped. All adds and deletes become visible together
        // at the commit below.
        try{
            SolrQuery query = new SolrQuery();
            query.set("fq", "biztype:"+biztype);
            query.set("fl", "indextime");
            query.set("q", "*:*");
            query.setStart(0);
            query.setRows(1);
            query.setSort("indextime",SolrQuery.ORDER.desc);
            QueryResponse rsp = getSolrServer().query( query );
            String lastIndexTime = getMinTime();
            if(rsp.getResults().size()>0){
                lastIndexTime = (String)rsp.getResults().get(0).get("indextime");
            }
            String maxUpdateTime = getMinTime();
            List<SolrBaseBean> list=  getUpdateData(maxUpdateTime);
            addIndex(list);
            //清理已经处理过的数据
            deleteByQuery("biztype:"+biztype+" AND indextime:[* TO \""+lastIndexTime+"\"]");
            //清理删除标记的数据
            deleteByQuery("biztype:"+biztype+" AND deleteflag:1");

            getSolrServer().commit();
            getSolrServer().optimize();
            log.info("全量更新"+biztype+"索引结束");
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 获取需要更新的数据
     */
    abstract protected List<SolrBaseBean> getUpdateData(String updateTime);

    /**
     * 获取需要更新的数据
     */
    abstract protected List<SolrBaseBean> getUpdateDataByID(String id);

    /**
     * 按SQL取数据（?为参数），每列以小写的列名为索引域，空值不入索引
     */
    protected List<SolrBaseBean> getData(String strSql, Object... arrParam){
        // Column names are lowercased to form field names, and null values are skipped, so those
        // fields are absent. A row whose values are all null still yields an empty bean.
        List<SolrBaseBean> lisBean = new ArrayList<SolrBaseBean>();
        for(Map<String, Object> mapRow : RDPUtil.queryData(strSql, arrParam)){
            SolrBaseBean bean = new SolrBaseBean();
            for(Map.Entry<String, Object> entry : mapRow.entrySet()){
                if(entry.getValue() != null)
                    bean.setField(entry.getKey().toLowerCase(), entry.getValue());
            }
            lisBean.add(bean);
        }
        return lisBean;
    }

    /**
     * 获取当前时间
     * @return
     */
    protected String getNowTime(){
        String strReturn = "";
        Date objDate = new Date();

        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. The fixed-width, zero-padded pattern makes later times sort
        // after earlier ones as strings.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strReturn = dt.format(objDate);
        return strReturn;
    }

    /**
     * 获取初始时间
     * @return
     */
    protected  String getMinTime(){
        // Floor time used when the index holds no documents for this biztype, and as the start
        // point of every full rebuild.
        return "1930-01-01 00:00:00";
    }


    /**
     * Any failure, including a null value or text such as "1.5", returns nDefault; "12" returns
     * 12.
     */
    protected static int toInt(Object value, int nDefault) {

        int nReturn = nDefault;
        try {
            nReturn = Integer.parseInt(value.toString());
        } catch (Exception e) {
        }
        return nReturn;
    }


    /**
     * 根据页码获取查询值
     *
     * @return
     */
    public SolrDocumentList query(SolrSearchBean solrSearchBean) {

        // Stays empty and is returned as-is unless pnum is above zero or when the search throws.
        SolrDocumentList solrDocumentList = new SolrDocumentList();
        SolrQuery solrQuery = solrSearchBean.getSolrQuery();

        try {
            // Highlights every field, wraps hits in red font tags, and returns up to 2 snippets of
            // about 300 characters each.
            if(solrSearchBean.isNeedLight()){
                solrQuery.setHighlight(true);
                solrQuery.addHighlightField("*");
                solrQuery.setHighlightSimplePre("<font color='red'>");
                solrQuery.setHighlightSimplePost("</font>");
                solrQuery.setParam("hl.fl", "*");
                solrQuery.setHighlightSnippets(2);
                solrQuery.setHighlightFragsize(300);
            }
            // Extra parameters and facet settings must be applied before the request is sent,
            // because both only alter the SolrQuery.
            setQueryString(solrQuery,solrSearchBean);
            setQueryFacet(solrQuery,solrSearchBean);

            QueryResponse rsp = getSolrServer().query( solrQuery );

            setFacetResult(solrSearchBean,rsp);
            setPivotData(solrSearchBean,rsp);

            // On input pnum acts as the page size and is overwritten with the page count. For
            // example, 45 hits with pnum 10 give (45+9)/10 = 5 pages and rnum 45. Facets and
            // pivots are stored even when pnum is zero.
            if(solrSearchBean.getPnum()>0){//如果需要取得分页数据
                long nCounts = rsp.getResults().getNumFound();
                int pageNum = solrSearchBean.getPnum();
                long allPageNum = (nCounts + pageNum - 1) / pageNum;
                solrSearchBean.setRnum((int) nCounts);
                solrSearchBean.setPnum((int) allPageNum);

                Map<String, Map<String, List<String>>> highlightMap =null;
                highlightMap = rsp.getHighlighting();

                solrDocumentList = rsp.getResults();
                if (solrSearchBean.isNeedLight()&&highlightMap!=null) {
                    solrSearchBean.setObject("highlightMap", highlightMap);
                }
                log.debug("Search From solr Success:"+solrSearchBean.toString());
            }

        } catch (Exception e) {
            // On failure the counts and current page are zeroed and an empty list is returned, but
            // facet data set before the error stays in the bean.
            solrSearchBean.setRnum(0);
            solrSearchBean.setPnum(0);
            solrSearchBean.setCpno(0);
            log.error("Solr Search Error:"+solrSearchBean.toString(),e);
        }



        return solrDocumentList;
    }

    /**
     * 根据返回值取得结果
     * @param solrDocument
     * @param key
     * @return
     */
    protected String getResultValue(SolrDocument solrDocument,String key)
    {
        // A missing or null field gives an empty string rather than null.
        String strReturn = "";
        Object object = solrDocument.getFieldValue(key);
        if(object!=null){
            strReturn = object.toString();
        }
        return strReturn;
    }

    /**
     * 增加查询条件解析
     *
     * @param solrQuery
     * @param solrSearchBean
     */
    private void setQueryString(SolrQuery solrQuery,SolrSearchBean solrSearchBean){
        // "a=b&c=d" adds a=b and c=d. Any part without exactly one '=' is skipped, such as
        // "fq=x=y", and values are not URL-decoded. add appends, so a repeated key gives several
        // values.
        String queryString =(String) solrSearchBean.getObject("querystring");
        if(queryString!=null&&queryString.length()>0){
            String arrQueryString[] = queryString.split("&");
            for(int i=0;i<arrQueryString.length;i++){
                String params[] = arrQueryString[i].split("=");
                if(params.length==2){
                    solrQuery.add(params[0],params[1]);
                }
            }
        }
    }

    /**
     * 增加Facet查询
     *
     * @param solrQuery
     * @param solrSearchBean
     */
    private void setQueryFacet(SolrQuery solrQuery,SolrSearchBean solrSearchBean) {
        // "type,,area" gives [type, area]. If no name is left, the query is not changed. Otherwise
        // values are sorted by count, up to 1000 per field.
        String facet = solrSearchBean.getFacet();

        if(facet!=null&&facet.length()>=1){
            String arrFacet[] = facet.split(",");
            List<String> lisFacet = new ArrayList<String>();
            for(int i=0;i<arrFacet.length;i++){
                if(arrFacet[i]!=null&&arrFacet[i].length()>0){
                    lisFacet.add(arrFacet[i]);
                }
            }
            if(lisFacet.size()<1)return;

            solrQuery.setIncludeScore(false);
            solrQuery.setFacet(true); //设置facet=on
            for(String facetField : lisFacet){
                solrQuery.addFacetField(facetField); //设置需要facet的字段
            }
            solrQuery.setFacetSort(FacetParams.FACET_SORT_COUNT);
            solrQuery.setFacetLimit(1000);
        }
    }

    /**
     * 设置Pivot数据
     * @param solrSearchBean
     * @param rsp
     */
    private void setPivotData(SolrSearchBean solrSearchBean,QueryResponse rsp){
        // Each top-level pivot value becomes one map holding field→value, and each child adds
        // field→value and field_COUNT→count. Children of the same field overwrite each other. For
        // example, city X with children type A (3) and type B (5) gives {city:X, type:B,
        // type_COUNT:"5"}. Deeper levels and the top-level count are not kept.
        NamedList<List<PivotField>> namedList = rsp.getFacetPivot();
        List list = new ArrayList();
        if(namedList!=null){
            List<PivotField> pivotList = null;
            for (int i = 0;i < namedList.size(); i++) {
                pivotList = namedList.getVal(i);
                if(pivotList!=null){
                    Map map = null;
                    for (PivotField pivot : pivotList) {
                        map = new HashMap();
                        map.put(pivot.getField(),pivot.getValue());
                        List<PivotField> fieldList = pivot.getPivot();
                        if(fieldList!=null){
                            for(PivotField field:fieldList) {
                                map.put(field.getField(),field.getValue());
                                map.put(field.getField()+"_COUNT",field.getCount()+"");
                            }
                        }
                        list.add(map);
                    }
                }
            }
        }

        if(list!=null&&list.size()>0){
            solrSearchBean.setObject("facetpivot",list);
        }

    }


    /**
     * 增加Facet查询结果
     *
     * @param rsp
     */
    @SuppressWarnings("unchecked")
    protected void setFacetResult(SolrSearchBean solrSearchBean,QueryResponse rsp) {
        // For each facet field, builds a list of name/facetValue/facetId/count maps and a
        // value→count map, keeping only values with a count above zero. An existing "facets" map
        // is merged, with same-named fields replaced, while "facetsmap" is always replaced.
        // Exceptions are swallowed.
        try{
            Map<String,List<Map<String,String>>> mapFacets = new HashMap<String,List<Map<String,String>>>();
            Map<String,Map<String,String>> mapFacetsMap = new HashMap<String,Map<String,String>>();

            List<FacetField> lisFacetField = rsp.getFacetFields();
            if(lisFacetField!=null){
                for(FacetField facetField : lisFacetField){
                    List<FacetField.Count> countList = facetField.getValues();
                    List<Map<String,String>> listFacet = new ArrayList<Map<String,String>>();
                    Map<String,String> mapFacetData = new HashMap<String,String>();
                    for(FacetField.Count count : countList){
                        if(count.getCount()>0){
                            Map<String,String> mapFacet = new HashMap<String,String>();
                            mapFacet.put("name", count.getName());
                            mapFacet.put("facetValue", count.getName());
                            mapFacet.put("facetId", facetField.getName());
                            mapFacet.put("count", count.getCount()+"");
                            listFacet.add(mapFacet);
                            mapFacetData.put(count.getName(), count.getCount()+"");
                        }
                    }
                    mapFacets.put(facetField.getName(), listFacet);
                    mapFacetsMap.put(facetField.getName(), mapFacetData);
                }
            }
            if(solrSearchBean.getObject("facets")!=null){
                Map<String,List<Map<String,String>>> existMapFacets = (Map<String,List<Map<String,String>>>)solrSearchBean.getObject("facets");
                existMapFacets.putAll(mapFacets);
            }else{
                solrSearchBean.setObject("facets", mapFacets);
            }
            solrSearchBean.setObject("facetsmap", mapFacetsMap);
        }catch (Exception e) {

        }

    }
}
