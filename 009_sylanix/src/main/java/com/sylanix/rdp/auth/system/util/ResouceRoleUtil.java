/*
 * Hides report controls for one function by reading the session's "NonResource" map, keyed by
 * function ID, whose entries are string arrays of report ID and control type. Each entry becomes a
 * display=false authorization on the ReportRequest, plus a request attribute "<reportId>_<type>"
 * set to "display:none". A missing or empty map, or no entries for the function ID, leaves the
 * request unchanged.
 */
package com.sylanix.rdp.auth.system.util;

import com.wabacus.system.ReportRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class ResouceRoleUtil
{

	public static void setResourceDisplay(ReportRequest rrequest, String strFuncID)
	{
		HttpSession session = rrequest.getRequest().getSession();
		Map<String, List<String[]>> nonResourceMap = (Map<String, List<String[]>>) session.getAttribute("NonResource");
		if (nonResourceMap == null || nonResourceMap.size() <= 0)
		{
			return;
		}
		List<String[]> resourcelist = nonResourceMap.get(strFuncID);// 这里strFuncID是重要参数
		if (resourcelist == null || resourcelist.size() <= 0)
		{
			return;
		}
		Iterator<String[]> resourceIter = resourcelist.iterator();
		for (; resourceIter.hasNext();)
		{
			String[] report_value = resourceIter.next();
			String report_id = report_value[0];
			if (report_id== null||report_id.length()<1) {
				continue;
			}
			//type
			String type = report_value[1];
			// The type "edit" hides the editable list's edit data. A type without "button" or
			// "btn" is wrapped as type{...}, so "add" becomes type{add}. Any other type is used as
			// the button name.
			if (type.equals("edit")) {
				rrequest.authorize(report_id, "data", "{editablelist-edit}", "display", "false");
			}else if (type.indexOf("button")==-1&&type.indexOf("btn")==-1) {//type无button 采用 type方式 要不是按钮
				rrequest.authorize(report_id, "button", "type{"+type+"}", "display", "false");
			}else {
				rrequest.authorize(report_id, "button", type, "display", "false");
			}
			rrequest.setAttribute(report_id + "_" + type, "display:none");
		}

	}

}
