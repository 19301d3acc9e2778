/*
 * Passes a raw SQL string straight to the update mapper and returns the int the mapper reports.
 */
package com.sylanix.rdp.common.service;

import com.sylanix.rdp.common.dao.UpdateDataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("UpdateDataService")
public class UpdateDataService {
	@Autowired
	private UpdateDataMapper updateDataMapper;

	public int updateDataBySql(String strSql) {
		return updateDataMapper.updateDataBySql(strSql);
	}
}
