/*
 * Builds the per-row action link on a task list page. execute runs only on the page configured as
 * the task's LIST_PAGE_ID, and for each data row it prepends the HTML from getEditText to that
 * row's RDP_LISTREPORT_EDIT value. getEditText finds the node whose status matches the row, checks
 * the user's roles, and returns either an edit link that opens the edit page in update mode or a
 * "查看" link in readonly mode. replaceParam fills `{col}` placeholders of the report's parent
 * subtitle with URL-encoded row values to form the link parameters.
 */
package com.sylanix.rdp.task.service;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.TaskConfigService;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.intercept.ReportDataBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("TaskListService")
public class TaskListService implements RDPBaseBizService {
	

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		ReportRequest rrequest = (ReportRequest)params.get("rrequest");
		ReportBean rbean= (ReportBean)params.get("rbean");
		ReportDataBean reportDataBean = (ReportDataBean)params.get("reportDataBean");
		String pageTitle = rbean.getPageBean().getTitle(rrequest);
		if(pageTitle==null) pageTitle="";
		if(!pageTitle.startsWith("rdpTask") && !pageTitle.startsWith("rdpTaskList"))
			return null;
		String pageId = rrequest.getPagebean().getId();
		Map<String,Object> mapTaskConfig = TaskConfigService.getTaskDefine();
		if(mapTaskConfig==null || mapTaskConfig.get(pageId)==null)
			return null;
		Map<String,Object> theTaskDefine = (Map<String,Object>)mapTaskConfig.get(pageId);
		List<Map<String,String>> lisNode = (List<Map<String,String>>)theTaskDefine.get("list");
		if(lisNode.size()<1)
			return null;
		if(!pageId.equals(theTaskDefine.get("LIST_PAGE_ID")))
			return null;
		String bizCode = (String)theTaskDefine.get("TASK_BIZ_CODE");
		String statusCode = (String)theTaskDefine.get("TASK_STATUS_CODE");
		// The parent subtitle serves as a URL parameter template for each row's link. When it is
		// empty, the link falls back to passing the business key.
		String updateParam = rbean.getParentSubtitle(rrequest);
        if(StringUtil.isEmpty(updateParam)){
        	updateParam = "";
        }
        for(AbsReportDataPojo rowDataObjTmp:reportDataBean.getReportTypeObj().getLstReportData()){
			
			String bizId=rowDataObjTmp.getColStringValue(bizCode);
			String statusId=rowDataObjTmp.getColStringValue(statusCode);
			String theUpdateParam = replaceParam(updateParam,rowDataObjTmp);
			String editCol = getEditText(rrequest,rbean,bizId,statusId,theUpdateParam);
			String editColStr = rowDataObjTmp.getColStringValue("RDP_LISTREPORT_EDIT");
			if(editColStr==null) editColStr="";
			// The generated link is prepended, so any content already in the cell follows it.
			editColStr = editCol +editColStr;
			rowDataObjTmp.setColValue("RDP_LISTREPORT_EDIT", editColStr);
		}
		
		return params;
	}
	
	public static String getEditText(ReportRequest rrequest,ReportBean rbean,String bizId,String statusId,String updateParam){
		String strReturn = "";
		String pageId = rbean.getPageBean().getId();
		Map<String,Object> mapTaskConfig = TaskConfigService.getTaskDefine();
		if(mapTaskConfig==null || mapTaskConfig.get(pageId)==null)
			return strReturn;
		Map<String,Object> theTaskDefine = (Map<String,Object>)mapTaskConfig.get(pageId);
		if(!pageId.equals(theTaskDefine.get("LIST_PAGE_ID")))
			return strReturn;
		List<Map<String,String>> lisNode = (List<Map<String,String>>)theTaskDefine.get("list");
		String bizCode = (String)theTaskDefine.get("TASK_BIZ_CODE");
		String statusCode = (String)theTaskDefine.get("TASK_STATUS_CODE");
		String editPageId = (String)theTaskDefine.get("PAGE_ID");
		String taskName = (String)theTaskDefine.get("TASK_NAME");
		
		String editName = "";
		String roleId = "";
		// The first node whose status equals the row's status supplies the edit label and the
		// role. If no node matches, editName stays empty and only the view link is built.
		for(int i=0;i<lisNode.size();i++){
			Map<String,String> mapNode = lisNode.get(i);
			String nodeStatus = mapNode.get("TASK_NODE_STATUS");
			if(nodeStatus!=null && nodeStatus.equals(statusId)){
				editName = mapNode.get("TASK_NODE_EDITNAME");
				roleId = mapNode.get("ROLE_ID");
				break;
			}
		}
		//再获取当前用户是否有编辑权限
		boolean hasRole = false;
		
		// The user's role ids are loaded with one query per request and cached as keys in
		// TASK_USER_ROLE, each with the value "1". Later rows reuse the cached map.
		Map<String,String> mapRole = (Map<String,String>)rrequest.getAttribute("TASK_USER_ROLE");
		if(mapRole==null){
			mapRole = new HashMap<String,String>();
			rrequest.setAttribute("TASK_USER_ROLE", mapRole);
			String userID = (String)rrequest.getAttribute("LOGINUSER_USERID");
			String roleSQL = "SELECT ROLE_ID FROM R_SYS_USER_ROLE WHERE USER_ID='"+userID+"'";
			List<Map<String,String>> lisRole = RDPUtil.queryData(roleSQL);
			for(Map<String,String> theMapRole:lisRole){
				mapRole.put(theMapRole.get("ROLE_ID"),"1");
			}
		}
		// A node without a ROLE_ID lets every user edit.
		if(StringUtil.isNotEmpty(roleId)){
			if(mapRole.get(roleId)!=null)
				hasRole = true;
		}else{
			hasRole = true;
		}
		// By default the link passes the business key, for example "ID=A+1" for the value "A 1",
		// because URLEncoder encodes a space as "+". A non-empty template replaces this default.
		String params=bizCode+"="+urlEncode(bizId);
		if(StringUtil.isNotEmpty(updateParam))
			params = updateParam;
		String editPageSize = (String)theTaskDefine.get("EDIT_PAGE_SIZE");
		// An empty EDIT_PAGE_SIZE, or one containing "max", opens a maximized window. Any other
		// value is inserted as written into the wx_winpage options object.
		if(StringUtil.isEmpty(editPageSize)|| editPageSize.indexOf("max")>=0){
			editPageSize = "initsize:'max'";
		}

		if(StringUtil.isNotEmpty(editName) && hasRole){
			strReturn = "&nbsp;&nbsp;<a href='#' onclick=\"wx_winpage('ShowReport.wx?DISPLAY_TYPE=1&PAGEID="+editPageId+"&RDPTASK_ACCESSMODE=update&WX_SRCPAGEID="+rbean.getPageBean().getId()+"&WX_SRCREPORTID="+rbean.getId()+"&WX_EDITTYPE=update&"+params+"',{title:'"+taskName+"-"+editName+"',"+editPageSize+"})\">"+editName+"</a>&nbsp;&nbsp;";
		}
		// The view link is used whenever no edit link was built, either because there is no edit
		// label or because the user lacks the role.
		if(StringUtil.isEmpty(strReturn)){//展示详情
			strReturn = "&nbsp;&nbsp;<a href='#' onclick=\"wx_winpage('ShowReport.wx?DISPLAY_TYPE=1&PAGEID="+editPageId+"&RDPTASK_ACCESSMODE=readonly&WX_SRCPAGEID="+rbean.getPageBean().getId()+"&WX_SRCREPORTID="+rbean.getId()+"&WX_EDITTYPE=update&"+params+"',{title:'"+taskName+"-查看',"+editPageSize+"})\">查看</a>&nbsp;&nbsp;";
		}
		
		return strReturn;
	}
	
	private String replaceParam(String strInput,AbsReportDataPojo rowDataObjTmp){
		// "@" and spaces are removed and ";" becomes "&". Each name that getReplaceFlag returns is
		// then filled in as `{name}`. For example, "@ID={ID};K={K}" with ID "A 1" and K null gives
		// "ID=A+1&K=".
		String strReturn = strInput;
		strReturn = StringUtil.safeReplace(strReturn, "@", "");
		strReturn = StringUtil.safeReplace(strReturn, ";", "&");
		strReturn = StringUtil.safeReplace(strReturn, " ", "");
		List<String> lisParam=StringUtil.getReplaceFlag(strInput);
		if(lisParam!=null && lisParam.size()>0 && rowDataObjTmp!=null){
			for (String strParam:lisParam) {
				String strValue="";
				
				Object objValue = rowDataObjTmp.getColValue(strParam);
				
				if(objValue!=null){
					strValue=urlEncode(objValue.toString());
				}
				strReturn=StringUtil.safeReplace(strReturn,"{"+strParam+"}",strValue);
			}
		}
		return strReturn;
	}

	/**
	 * 行数据作为URL参数值时编码
	 */
	static String urlEncode(String strValue){
		try{
			// String.valueOf turns a null value into the text "null" before encoding.
			return URLEncoder.encode(String.valueOf(strValue), "UTF-8");
		}catch(UnsupportedEncodingException e){
			return strValue;
		}
	}

}
