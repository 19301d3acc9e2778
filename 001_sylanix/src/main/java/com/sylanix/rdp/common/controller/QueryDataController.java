/*
 * Exposes rdp/common/queryDataBySql, which runs the strSql request parameter through
 * RDPUtil.queryData and returns the rows as the response body. HTTP 403 is sent unless
 * RDPUtil.isDevelop() is true and the session holds a LoginUser attribute.
 */
package com.sylanix.rdp.common.controller;

import com.sylanix.rdp.common.service.RDPUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("rdp/common/")
public class QueryDataController {

	/**
	 * 按SQL查询数据：只在开发模式（rdp.runtype=develop）下给已登录的用户使用
	 */
	@RequestMapping("queryDataBySql")
	@ResponseBody
	public List<Map<String, String>> queryDataBySql(String strSql, HttpSession session, HttpServletResponse response) throws IOException {
		if (!RDPUtil.isDevelop() || session.getAttribute("LoginUser") == null) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			// Returning null after sendError means nothing more is written to the error response.
			return null;
		}
		return RDPUtil.queryData(strSql);
	}

}
