/*
 * Feeds SolrBaseService the ARTICLE index type and the EC_ARTICLE queries it indexes from: rows
 * updated after a given time, or one row by ID.
 */
package com.sylanix.solr.service;

import com.sylanix.rdp.solr.entity.SolrBaseBean;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 文章索引：EC_ARTICLE的行
 */
@Service("articleSolrService")
public class ArticleSolrService extends SolrBaseService {
	public ArticleSolrService() {
		biztype = "ARTICLE";
	}

	protected List<SolrBaseBean> getUpdateData(String updateTime) {
		return getData("SELECT * FROM EC_ARTICLE WHERE UPDATETIME>?", updateTime);
	}

	protected List<SolrBaseBean> getUpdateDataByID(String id) {
		return getData("SELECT * FROM EC_ARTICLE WHERE ID=?", id);
	}
}
