/*
 * Supplies a one-row data set holding the extension settings of one report, found by its page id
 * and report id. getDataSet resolves the report through getColBeansByID, which takes pid and rid
 * from the request or from the session. It then queries R_SYS_EXREPORTS using the SQL built by
 * getSqlOfExForm. It copies the stored settings into the row, or uses a new id and empty settings
 * when no row matches. The column-filter, row-count and statistic methods return null or zero.
 */
package com.sylanix.rdp.formext.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.QueryDataService;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.configbean.AbsListReportRowGroupSubDisplayRowBean;
import com.wabacus.system.dataset.select.report.value.AbsReportDataSetValueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能：列表编辑列 数据集 自定义扩展 --- 注意 id=(pageid,reportid) 全局唯一的 标识
 * @功能： 默认_R_SYS_EXREPORTS 对应 表 字段，实现如果记录在 _R_SYS_EXREPORTS 不显示的字段 能 新增，编辑 等 权限设置
 */
public class FormextViewReportsSet extends AbsReportDataSetValueProvider
{
	/**
	 * 列过滤数据
	 * 
	 */
	public List<String> getColFilterDataSet(ReportRequest rrequest, ColBean filterColBean, boolean isGetSelectedOptions, int maxOptionCount)
	{
		return null;
	}
	
	/**
	 * 获取行总记录数量
	 * 
	 */
	public int getRecordcount(ReportRequest rrequest)
	{
		// Always reports zero rows, whatever the request holds.
		return 0;
	}

	/**
	 * 获取行数据
	 * 
	 */
	public List<Map<String, Object>> getDataSet(ReportRequest rrequest, List<AbsReportDataPojo> lstReportData, int startRownum, int endRownum)
	{
		List<Map<String,Object>> listReps=new ArrayList<Map<String,Object>>();//返回的配置字段
	
		Map<String,Object> mapRep=null;
		// The page and report ids below come from the resolved bean, not from the raw parameters.
		ReportBean rbean=this.getColBeansByID(rrequest);//报表bean读入
		QueryDataService queryservice=(QueryDataService)RDPContext.getContext().getBean("QueryDataService");
		//读出配置信息,不存在的配置，采用默认
		String pid=rbean.getPageBean().getId();//读出页面ID
		String rid=rbean.getId();//读出列表ID
		mapRep=new HashMap<String,Object>();
		// The branch below tests only the map's size, so an empty map means no stored
		// configuration and a null result is not expected.
		Map<String,String> mapRow=queryservice.queryRowDataBySql(this.getSqlOfExForm(pid,rid));//在默认配置表中读入配置信息
		mapRep.put("PAGEID",pid);
		mapRep.put("REPORTID",rid);
		if(mapRow.size()>0){//有配置，采用配置
			mapRep.put("EXID",mapRow.get("EXID"));
			mapRep.put("ISHIDDEN",mapRow.get("ISHIDDEN"));
			mapRep.put("COLCOUNT",mapRow.get("COLCOUNT"));
			mapRep.put("EXCOL_CONFIG",mapRow.get("EXCOL_CONFIG"));
		}else{//无配置
			// With no stored row, a new id from StringUtil.getUuid32 is used, so the row always
			// has an EXID, and the three settings are empty strings rather than null.
			mapRep.put("EXID",StringUtil.getUuid32());
			mapRep.put("COLCOUNT","");
			mapRep.put("ISHIDDEN","");
			mapRep.put("EXCOL_CONFIG","");
		}
		listReps.add(mapRep);
		return listReps;
	}
	
	/**
	 * 获得 报表Bean
	 * 
	 * @return
	 */
	private ReportBean getColBeansByID(ReportRequest rrequest)
	{
		String pid=rrequest.getRequest().getParameter("pid");//页面ID
		String rid=rrequest.getRequest().getParameter("rid");//列表ID
		// The check is on pid alone: when pid is given, both values are stored in the session even
		// if rid is null; when pid is absent, both come from the session, so a later request
		// without parameters reuses the last report opened.
		if(pid!=null){
			rrequest.getRequest().getSession().setAttribute("exformPageId", pid);
			rrequest.getRequest().getSession().setAttribute("exformReportId", rid);
		}else{
			pid=(String) rrequest.getRequest().getSession().getAttribute("exformPageId");
			rid=(String) rrequest.getRequest().getSession().getAttribute("exformReportId");
		}
		
		Map<String,PageBean> hmAllPageBean=Config.getInstance().getMAllPageBeans();
		PageBean pb=hmAllPageBean.get(pid);
		// pb is used directly, so pid must name a page registered in Config.
		return pb.getReportChild(rid, true);
	}
	
	/**
	 * 默认配置表 SQL
	 * @param rid
	 * @return
	 */
	private String getSqlOfExForm(String pid,String rid){
		String sql="SELECT EXID,PAGEID,REPORTID,ISHIDDEN,COLCOUNT,EXCOL_CONFIG FROM R_SYS_EXREPORTS WHERE PAGEID=? AND REPORTID=?";
		// Each replaceFirst fills the next remaining ? with the value wrapped in single quotes, so
		// pid has to go first. For example, pid P1 and rid R1 give PAGEID='P1' AND REPORTID='R1'.
		sql=sql.replaceFirst("[?]", "'"+pid+"'");
		sql=sql.replaceFirst("[?]", "'"+rid+"'");
		return sql;
	}

	public Map<String, Object> getStatisticDataSet(ReportRequest rrequest,
			AbsListReportRowGroupSubDisplayRowBean rowGroupSubDisplayRowBean,
			Map<String, String> mRowGroupColumnValues) {
		// No statistic row is produced for row groups.
		return null;
	}

	
	
}
