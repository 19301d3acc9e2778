package com.sylanix.rdp.common.controller;

import com.sylanix.rdp.common.service.RDPUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("rdp/common/")
public class QueryDataController {

	@RequestMapping("queryDataBySql")
	@ResponseBody
	public List<Map<String, String>> queryDataBySql(String strSql) {
		List<Map<String, String>> resultList = RDPUtil.queryData(strSql);
		return resultList;
	}

}
