/*
 * Exposes an HTTP endpoint that looks up a SolrBaseService bean by the name passed as indexType
 * and rebuilds its index, for one trimmed indexId or fully when indexId is blank, returning a
 * success message or the HTML-encoded exception text.
 */
package com.sylanix.rdp.solr.controller;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.solr.service.SolrBaseService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 搜索相关的Controller
 */
@Controller
@RequestMapping("rdp/solr")
public class SolrController {

	/**
	 * 手工更新索引
	 * 
	 * @param request
	 * @param indexType  索引业务类型，只支持SolrBaseService的子类，spring中bean的id
	 * @param indexId    指定个体更新,如该项为空,则全量更新
	 * @return
	 */
	@ResponseBody
	@RequestMapping("refreshIndex")
	public String refreshIndex(HttpServletRequest request,String indexType,String indexId){
		String strReturn = "更新索引成功！";
		try {
			// If the bean is not a SolrBaseService, the cast throws, and the catch below reports
			// it.
			SolrBaseService solrBaseService = (SolrBaseService) RDPContext.getContext().getBean(indexType);
			
			// A whitespace-only indexId counts as blank and triggers the full rebuild.
			if(indexId != null && indexId.trim().length()>0){
				solrBaseService.updateIndex(indexId.trim());
			}else{
				solrBaseService.updateIndex();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are returned as the response body rather than as an HTTP error; encoding
			// keeps exception text from being rendered as markup.
			strReturn = StringUtil.htmlEncode(e.toString());
		} 
		
		return strReturn;
	}
}
