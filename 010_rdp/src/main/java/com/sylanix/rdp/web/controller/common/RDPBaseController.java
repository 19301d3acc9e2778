/*
 * Spring MVC controller under "rdp" whose two endpoints write their int result straight to the
 * response body. One flushes the whole memcached cache through the cacheClient bean; the other
 * saves the current user's filter-column choice for a report, updating the stored row or inserting
 * one.
 */
package com.sylanix.rdp.web.controller.common;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.memcached.MemcachedException;
import com.sylanix.rdp.web.domain.system.LoginUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("rdp")
public class RDPBaseController
{
	
	/**
	 * memcached 清除缓存
	 * @return
	 */
	@RequestMapping("memCacheFlushAll")
	@ResponseBody
	public int memCacheFlushAll(HttpSession session)
	{
		// Memcached failures are printed and swallowed, so the caller gets 1 whether or not the
		// flush worked.
		try
		{
			CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
			cacheClient.flushAll();
		}
		catch (MemcachedException e)
		{
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 保存列表过滤列
	 * @param session
	 * @param req
	 * @param res
	 * @return
	 */
	@RequestMapping("saveFilterColumn")
	@ResponseBody
	public int saveFilterColumn(HttpSession session,HttpServletRequest req,HttpServletResponse res)
	{
		String filterColumnId = StringUtil.getUuid32();
		String nowTime = StringUtil.getNowTime();
		// Without a "LoginUser" session attribute userId stays empty and the check below skips the
		// save.
		LoginUser user = (LoginUser)session.getAttribute("LoginUser");
		String userId = "";
		if(user!=null){
			userId = user.getLoginUserId();
		}
		String pageId = req.getParameter("PAGE_ID");
		String reportId = req.getParameter("REPORT_ID");
		String filterColumn = req.getParameter("FILTER_COLUMN_VALUE");
		// All four values must be non-empty, otherwise nothing is written, yet 1 is still
		// returned.
		if(StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(pageId) && StringUtil.isNotEmpty(reportId) && StringUtil.isNotEmpty(filterColumn)){
			String updateStr = "UPDATE R_SYS_FILTER_COLUMN SET FILTER_COLUMN_VALUE=?,UPDATE_TIME=?,UPDATE_USER=? "+
							   "WHERE USER_ID=? AND PAGE_ID=? AND REPORT_ID=?";
			//未更新到记录，新增一条
			int updateData = RDPUtil.updateData(updateStr, filterColumn, nowTime, userId, userId, pageId, reportId);
			// Zero updated rows means this user has no saved row for this page and report, so one
			// is inserted using the UUID made at the start as its id.
			if(updateData==0){
				// The positional INSERT relies on the table's column order; the literal '0' and
				// the nulls fill columns that this request does not supply.
				updateStr = "INSERT INTO R_SYS_FILTER_COLUMN VALUES(?,?,?,?,?,'0',null,?,?,null,null)";
				RDPUtil.updateData(updateStr, filterColumnId, userId, pageId, reportId, filterColumn, nowTime, userId);
			}
		}
		return 1;
	}

	
}
