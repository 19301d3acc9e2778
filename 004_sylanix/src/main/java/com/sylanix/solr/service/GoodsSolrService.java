/*
 * Feeds SolrBaseService the GOODS index type and the EC_GOODS queries it indexes from: rows
 * updated after a given time, or one row by ID.
 */
package com.sylanix.solr.service;

import com.sylanix.rdp.solr.entity.SolrBaseBean;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 商品索引：EC_GOODS的行
 */
@Service("goodsSolrService")
public class GoodsSolrService extends SolrBaseService {
	public GoodsSolrService() {
		biztype = "GOODS";
	}

	protected List<SolrBaseBean> getUpdateData(String updateTime) {
		return getData("SELECT * FROM EC_GOODS WHERE UPDATETIME>?", updateTime);
	}

	protected List<SolrBaseBean> getUpdateDataByID(String id) {
		return getData("SELECT * FROM EC_GOODS WHERE ID=?", id);
	}
}
