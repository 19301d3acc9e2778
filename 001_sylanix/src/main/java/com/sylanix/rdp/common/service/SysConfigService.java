/*
 * Returns the configured value for a parameter number by querying the config table, with single
 * quotes in the number doubled inside the SQL literal.
 */
package com.sylanix.rdp.common.service;

import org.springframework.stereotype.Service;

/**
 * 系统参数：返回R_SYS_CONFIG中参数编号对应的值（RDPUtil.getSysConfig）
 */
@Service("SysConfigService")
public class SysConfigService implements RDPBaseService {

	@Override
	public String execute(String param) {
		String strSql = "SELECT CONFIG_VALUE FROM R_SYS_CONFIG WHERE CONFIG_NO='" + param.replace("'", "''") + "'";
		return RDPUtil.queryRowData(strSql).get("CONFIG_VALUE");
	}
}
