/*
 * Runs a raw SQL string through the query mapper and returns each row as a column-to-value map;
 * queryRowDataBySql reuses queryDataBySql and keeps only the first row.
 */
package com.sylanix.rdp.common.service;

import com.sylanix.rdp.common.dao.QueryDataMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("QueryDataService")
public class QueryDataService {
	
	@Autowired
	private QueryDataMapper queryDataMapper;

	public List<Map<String, String>> queryDataBySql(String strSql) {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		// Null or empty SQL skips the mapper and returns an empty list.
		if (strSql != null && !"".equals(strSql)) {
			resultList = queryDataMapper.queryDataForSQL(strSql);
		}
		return resultList;
	}

	public Map<String, String> queryRowDataBySql(String strSql) {
		Map<String, String> mapResult = new HashMap<String, String>();
		List<Map<String, String>> resultList = queryDataBySql(strSql);
		// A null or empty result, or a null first row, leaves the empty map in place.
		if(resultList != null && resultList.size() > 0
			&& resultList.get(0) != null) {
			mapResult = resultList.get(0);
		}
		return mapResult;
	}
}
