/*
 * Prepares each report page for the web layer. Before rendering, it copies the current time,
 * access modes and login-user fields into request attributes, then applies saved column filters
 * and data and resource permissions. For export display types, it hides the operation, edit and
 * mark columns. After a save, it logs what changed. At page end, it deletes the cache entries
 * listed in the request and records a business-data update time. The login-user attributes set in
 * doStart are read again by the filter-column query, so that query must stay after the session
 * lookup.
 */
package com.sylanix.rdp.web.util;

import com.sylanix.rdp.auth.system.util.DataRoleUtils;
import com.sylanix.rdp.auth.system.util.ResouceRoleUtil;
import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.system.LoginUser;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.buttons.ServerSQLActionButton;
import com.wabacus.system.intercept.AbsPageInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Page-level interceptor that the report framework calls through the AbsPageInterceptor hooks; it
 * keeps no per-request state of its own.
 */
public class PageInterceptor extends AbsPageInterceptor{
	
	/**
	 * Shared by every instance for treeAllChildService failures and save logs.
	 */
	private static Log log=LogFactory.getLog(PageInterceptor.class);
	/**
	 * 页面拦截器：页面开始操作
	 * 本方法的rrequest.getRequest()可能为null
	 */
	public void doStart(ReportRequest rrequest)
	{
		//设置当前时间、日期等属性
		rrequest.setAttribute("NOWTIME", StringUtil.getNowTime());
		rrequest.setAttribute("NOWTIME_S",StringUtil.getNowTimeS());
		rrequest.setAttribute("NOWTIME_E",StringUtil.getNowTimeE());
		rrequest.setAttribute("NOWDATE", StringUtil.getNowDate());
		// The same time values are mirrored into the servlet request so they are also available
		// there, but only when one exists.
		if(rrequest.getRequest()!=null){//这里request可能为空
			rrequest.getRequest().setAttribute("NOWTIME", StringUtil.getNowTime());	
			rrequest.getRequest().setAttribute("NOWTIME_S",StringUtil.getNowTimeS());
			rrequest.getRequest().setAttribute("NOWTIME_E",StringUtil.getNowTimeE());
			rrequest.getRequest().setAttribute("NOWDATE", StringUtil.getNowDate());	
		}
		String strAllAccessMode=(String)rrequest.getAttribute("ALL_ACCESSMODE");
		String btnAccessMode=(String)rrequest.getAttribute("BTN_ACCESSMODE");
		// A page-wide ALL_ACCESSMODE is copied to every report, e.g. report id rpt gets attribute
		// rpt_ACCESSMODE with the same value.
		if(strAllAccessMode!=null&&rrequest.getPagebean()!=null&&rrequest.getPagebean().getLstAllReportBeans(true)!=null)
		{
			for(ReportBean theRBean:rrequest.getPagebean().getLstAllReportBeans(true)){
				rrequest.setAttribute(theRBean.getId()+"_ACCESSMODE", strAllAccessMode);//将全局accessmode设置到每个报表
			}
		}
		if(btnAccessMode!=null&&btnAccessMode.length()>0){
			rrequest.addParamToUrl("BTN_ACCESSMODE", btnAccessMode,true);
		}
		// Runs before the null-request return, so column hiding for export still applies without a
		// servlet request.
		exportHidden(rrequest);
		// Every step below needs the HTTP session or URL parameters, so nothing after this line
		// runs without a servlet request.
		if(rrequest.getRequest()==null) return;
		String strFuncID=(String)rrequest.getAttribute("funcid");
		if(strFuncID!=null&&strFuncID.length()>0){
			// Passing true keeps funcid, BTN_ACCESSMODE and NOSESSION_PASS on generated URLs, so
			// later requests from the page carry them again.
			rrequest.addParamToUrl("funcid", strFuncID,true);
		}
		//控制是否过滤session验证的参数
		String param = (String)rrequest.getAttribute("NOSESSION_PASS");
		if("1".equals(param)){
			rrequest.addParamToUrl("NOSESSION_PASS", "1",true);
		}
		try{
			//树型不过滤处理
			String strTREEALLCHILD=(String)rrequest.getAttribute("TREE_ALLCHILD");
			if("true".equals(strTREEALLCHILD))
			{
				try {
					// If the service returns null, the get below throws, and this inner catch logs
					// it without stopping the page.
					Map mapTree = RDPUtil.execBaseBizService("treeAllChildService", rrequest.getAttributes()); 
					rrequest.setAttribute("ALLCHILD_NODEVALUE", mapTree.get("ALLCHILD_NODEVALUE"));
					rrequest.setAttribute("ALLPARENT_NODEVALUE", mapTree.get("ALLPARENT_NODEVALUE"));
				} catch (Exception e) {
					log.error("treeAllChildService", e);
				}
			}
			HttpSession session = rrequest.getRequest().getSession();
			LoginUser user = (LoginUser)session.getAttribute("LoginUser");
			if(user!=null){
				rrequest.setAttribute("LOGINUSER_USERID", user.getLoginUserId());
				rrequest.setAttribute("LOGINUSER_USERNAME", user.getLoginUserName());
				rrequest.setAttribute("LOGINUSER_GROUPID", user.getLoginUserGroupId());
				if(user.isSuperUser()){
					rrequest.setAttribute("LOGINUSER_ISSUPER", "1");
				}else{
					rrequest.setAttribute("LOGINUSER_ISSUPER", "0");
				}
			}else if(!"1".equals(param)){//没有登录用户时不显示页面（不过滤session验证的页面除外）
				// This is caught by the outer catch and rethrown wrapped in a RuntimeException, so
				// the page is not shown.
				throw new IllegalStateException("no login user in the session");
			}
			if(rrequest.getAttributes().containsKey("SHOW_FILTER_COLUMN")){//已经设置了SHOW_FILTER_COLUMN，则看其值是否true，若是true，那么重新设置报表动态隐藏某些列
				String showFilterCol=(String)rrequest.getAttribute("SHOW_FILTER_COLUMN");
				if(showFilterCol!=null&&"true".equals(showFilterCol)){
					// Single quotes in the user id and page id are doubled inside the SQL
					// literals, e.g. a'b becomes a''b. With no user on a NOSESSION_PASS page,
					// String.valueOf yields the text null.
					String queryStr="SELECT FILTER_COLUMN_VALUE,REPORT_ID FROM R_SYS_FILTER_COLUMN WHERE USER_ID='"+String.valueOf(rrequest.getAttribute("LOGINUSER_USERID")).replace("'", "''")+"' AND PAGE_ID='"+String.valueOf(rrequest.getPagebean().getId()).replace("'", "''")+"'  AND IS_DELETE='0'";
					List<Map<String, String>> queryRowList=RDPUtil.queryData(queryStr);
					if(queryRowList!=null&&queryRowList.size()>0)
					{
						for(Map<String, String> queryRowData:queryRowList){
							// Rows missing either the report id or the column list are skipped.
							if(null!=queryRowData&&StringUtil.isNotEmpty(queryRowData.get("FILTER_COLUMN_VALUE"))&&StringUtil.isNotEmpty(queryRowData.get("REPORT_ID")))
							{
								// For REPORT_ID r1, the stored FILTER_COLUMN_VALUE is set as
								// r1_DYNDISPLAY_COLIDS, with the _ACTION flag set to true.
								rrequest.setAttribute(queryRowData.get("REPORT_ID")+"_DYNDISPLAY_COLIDS", queryRowData.get("FILTER_COLUMN_VALUE"));
								rrequest.setAttribute(queryRowData.get("REPORT_ID")+"_DYNDISPLAY_COLIDS_ACTION", true);
							}
						}
					}
				}
			}
			// 处理数据权限	
			DataRoleUtils.getInstance().setDataRoleParam(rrequest);
			//处理列表资源权限
			ResouceRoleUtil.setResourceDisplay(rrequest,strFuncID);
			// The whole ReportRequest goes to TaskEditService under the key rrequest, so that
			// service can change it directly.
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("rrequest", rrequest);
			RDPUtil.execBaseBizService("TaskEditService", params);
		}catch(Exception e)
		{
			//权限没有处理完时不显示页面
			throw new RuntimeException(e);
		}
	}
	/**
	 * 页面拦截器：页面开始保存数据前的操作
	 */
	public void doStartSave(ReportRequest rrequest,List<ReportBean> lstSaveReportBeans)
	{
	}

	/**
	 * 页面拦截器：页面保存数据完成后的操作
	 */
	public void doEndSave(ReportRequest rrequest,List<ReportBean> lstSaveReportBeans)
	{
		insertLog(rrequest,lstSaveReportBeans);
	}
	
	
	/**
	 * 页面拦截器：页面执行完成后的操作
	 */
	public void doEnd(ReportRequest rrequest)
	{
		// Whatever code fills LST_DELETE_CACHES must store a List of String cache keys.
		List<String> lisDeleteCaches=(List<String>)rrequest.getAttribute("LST_DELETE_CACHES");
		if(lisDeleteCaches!=null&&lisDeleteCaches.size()>0){
			try {
				CacheClient cacheClient=(CacheClient)RDPContext.getContext().getBean("cacheClient");
				for(String deleteCacheId:lisDeleteCaches){
					cacheClient.delete(deleteCacheId);
				}
				// Written only after the listed entries are deleted, so it marks when cached
				// business data last changed.
				cacheClient.save("BIZDATA_UPDATETIME", StringUtil.getNowTime());
			} catch (Exception e) {
				
			}
		}
	}
	
	private  void exportHidden(ReportRequest rrequest){
		rrequest.getAttributes();
		int itype=StringUtil.toInt((String)rrequest.getAttribute("DISPLAY_TYPE"),1);
		// Column hiding applies only when DISPLAY_TYPE is 2 through 6; 1 is passed to toInt as its
		// default.
		if(itype==6||itype==3||itype==2||itype==4||itype==5){
			List<ReportBean> lstReoports=rrequest.getPagebean().getLstAllReportBeans(true);
			for(ReportBean rb : lstReoports){
				List<?> lstCols=rb.getDbean().getLstCols();
				for(Object colBean :lstCols){
					if(colBean instanceof ColBean){
						// Columns are matched by their displayed label text, not by id.
						if(((ColBean)colBean).getLabel(rrequest).equals("操作") || ((ColBean)colBean).getLabel(rrequest).equals("编辑") || ((ColBean)colBean).getLabel(rrequest).equals("标注")){
							String strProperty=((ColBean)colBean).getProperty();
							// A column without a property is authorized by its column name
							// instead.
							if(strProperty==null||strProperty.length()<1){
								strProperty=((ColBean)colBean).getColumn();
							}
							rrequest.authorize(rb.getId(), "data", 
									strProperty,"display", "false");
						}
					}
				}
			}
		}
	}
	
	private  void insertLog(ReportRequest rrequest,List<ReportBean> lstSaveReportBeans){
		try{
			String funcName=rrequest.getPagebean().getTitle(rrequest);
			for(ReportBean rbean:lstSaveReportBeans){
				// The checks run in order, so only the first non-empty kind (inserted, then
				// updated, then deleted) is logged for each report.
				if(null!=rrequest.getLstInsertedData(rbean)&&rrequest.getLstInsertedData(rbean).size()>0){
					log.info(new LogMessage(funcName, "新增", rrequest.getLstInsertedData(rbean).toString()));
				}else if(null!=rrequest.getLstUpdatedData(rbean)&&rrequest.getLstUpdatedData(rbean).size()>0){
					log.info(new LogMessage(funcName, "更新", rrequest.getLstUpdatedData(rbean).toString()));
				}else if(null!=rrequest.getLstDeletedData(rbean)&&rrequest.getLstDeletedData(rbean).size()>0){
					log.info(new LogMessage(funcName, "删除", rrequest.getLstDeletedData(rbean).toString()));
				}else{
					// When a report has no changed rows, only an SQL action button is logged,
					// using its label as the action name.
					if(rrequest.getServerActionBean()!=null&&rrequest.getServerActionBean().getServerActionObj()!=null&&rrequest.getServerActionBean().getLstParams()!=null){
						String strParams = rrequest.getServerActionBean().getLstParams().toString();
						if(rrequest.getServerActionBean().getServerActionObj() instanceof ServerSQLActionButton){
							String control = ((ServerSQLActionButton)rrequest.getServerActionBean().getServerActionObj()).getLabel();
							if(StringUtil.isEmpty(control)){
								// An empty button label is recorded as an update.
								control = "更新";
							}
							log.info(new LogMessage(funcName, control, strParams));
						}
					}
				}
			}
		}catch(Exception e){
			
		}
	}
}
