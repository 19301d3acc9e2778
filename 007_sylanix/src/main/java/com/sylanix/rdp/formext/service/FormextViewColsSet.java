/*
 * Builds one configuration row per report column for a column-editing dataset. getDataSet gets its
 * columns from getColBeansByID, which takes the page and report ids from the pid and rid request
 * parameters or, if pid is absent, from the session values an earlier call stored. For each column
 * it either loads the saved R_SYS_EXFORM row built by getSqlOfExForm or makes default values from
 * the column bean. The rows are then sorted by numeric SORT_ORDER.
 */
package com.sylanix.rdp.formext.service;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.DisplayBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.configbean.AbsListReportRowGroupSubDisplayRowBean;
import com.wabacus.system.dataset.select.report.value.AbsReportDataSetValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能：列编辑字段 数据集 自定义扩展
 * @功能：获得 默认_R_SYS_EXFORM 对应 表 字段，实现如果记录在 _R_SYS_EXFORM 不显示的字段 能 新增，编辑 等 权限设置
 */
public class FormextViewColsSet extends AbsReportDataSetValueProvider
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
		// Always reports zero rows.
		return 0;
	}

	/**
	 * 获取行数据
	 * 
	 */
	public List<Map<String, Object>> getDataSet(ReportRequest rrequest, List<AbsReportDataPojo> lstReportData, int startRownum, int endRownum)
	{
		List<Map<String,Object>> listCols=new ArrayList<Map<String,Object>>();//返回的配置字段
	
		Map<String,Object> mapCol=null;
		// Control, list-edit and sequence columns are already removed here.
		List<ColBean> listColBeans=this.getColBeansByID(rrequest);//基于列的数据集
		// Counts only the kept columns from 1, and is the default SORT_ORDER for columns that have
		// no saved row.
		int nRow=0;
		for(ColBean c:listColBeans){
			nRow++;
			mapCol=new HashMap<String,Object>();
			String strPageId=c.getPageBean().getId();
			String strReportId=c.getReportBean().getId();
			
			//实例化 字段
			String strColName=c.getColumn();
			String strProperty=c.getProperty();
			// The lookup key is the column plus the property, unless the property is null or the
			// same as the column: column NAME with property nameText gives NAMEnameText, with
			// property NAME gives NAME.
			if(strProperty==null||strProperty.equals(strColName)){
				strProperty="";
			}
			strColName=strColName+strProperty;
			
			Map<String,String> mapRow=RDPUtil.queryRowData(this.getSqlOfExForm(strPageId,strReportId,strColName));
			if(mapRow.size()>0){//已经有配置的字段
				mapCol.putAll(mapRow);//已配置的列信息 覆盖 到返回MAP
				// Saved values keep their SORT_ORDER as a string, the same form the default branch
				// writes.
				mapCol.put("SORT_ORDER",""+mapCol.get("SORT_ORDER"));
			}else{//未配置的列
				String strLabel=c.getLabel(rrequest);//字段名
				
				// Columns with no saved row get a new 32-character id.
				mapCol.put("EXID",StringUtil.getUuid32());
				mapCol.put("PAGEID",strPageId);
				mapCol.put("REPORTID",strReportId);
				mapCol.put("COLNAME",strColName);
				String isNotEmpty="0";//是否非空
				if(strLabel!=null){//标签中带红色星号的作为非空标识，随后去掉星号
					// A red asterisk in the label marks the column as required; the asterisk is
					// then removed from the stored label.
					if(strLabel.indexOf("<font color=red>*</font>")>=0){
						isNotEmpty="1";
					}
				}
				strLabel=StringUtil.safeReplace(strLabel, "<font color=red>*</font>", ""); 
				mapCol.put("LABELNAME",strLabel);
				
				String strDisplayType=c.getDisplaytype(rrequest);//显示方式 hidden 为隐藏
				String strIsHidden="0";
				if("hidden".equals(strDisplayType)){
					strIsHidden="1";
				}
				mapCol.put("ISHIDDEN",strIsHidden);
				mapCol.put("C_NOTEMPTY",isNotEmpty);
				mapCol.put("C_LENGTH","");
				mapCol.put("C_TYPE","");
				mapCol.put("VALSCRIPT","");
				mapCol.put("SORT_ORDER",""+nRow);
			}
			// Copies the key, saved or default, into COLNAME_SHOW.
			mapCol.put("COLNAME_SHOW",mapCol.get("COLNAME"));
			listCols.add(mapCol);
		}
		//排序
		Collections.sort(listCols,new Comparator<Map>(){
			public int compare(Map n1,Map n2){
				int nN1=StringUtil.toInt(n1.get("SORT_ORDER"), 0);
				int nN2=StringUtil.toInt(n2.get("SORT_ORDER"), 0);
				return new Integer(nN1).compareTo(nN2);
			}
		});
		
		return listCols;
	}
	
	/**
	 * 获得 报表列所在的Beans
	 * 
	 * @return
	 */
	private List<ColBean> getColBeansByID(ReportRequest rrequest)
	{
		String pid=rrequest.getRequest().getParameter("pid");//页面ID
		String rid=rrequest.getRequest().getParameter("rid");//列表ID
		// With pid present, both ids are saved in the session, even a null rid. Without pid, both
		// come from the session, so later requests that send no parameters reuse the last page and
		// report.
		if(pid!=null){
			rrequest.getRequest().getSession().setAttribute("exformPageId", pid);
			rrequest.getRequest().getSession().setAttribute("exformReportId", rid);
		}else{
			pid=(String) rrequest.getRequest().getSession().getAttribute("exformPageId");
			rid=(String) rrequest.getRequest().getSession().getAttribute("exformReportId");
		}
		
		Map<String,PageBean> hmAllPageBean=Config.getInstance().getMAllPageBeans();
		PageBean pb=hmAllPageBean.get(pid);
		ReportBean report = pb.getReportChild(rid, true);
		DisplayBean db = report.getDbean();
		List<ColBean> listColbeans=db.getLstCols();
		
		// Keeps only ordinary data columns, in display order.
		List<ColBean> newListCols=new ArrayList<ColBean>();//过滤控制列、列表编辑列和序号列
		for(ColBean c:listColbeans){
			if(c.isControlCol()){//控制列
				continue;
			}
			if(c.isEditableListEditCol()){//列表编辑类型 
				continue;
			}
			if(c.isSequenceCol()){//序号列
				continue;
			}
			newListCols.add(c);
		}
		return newListCols;
	}
	
	/**
	 * 默认配置表 SQL
	 * @param rid
	 * @return
	 */
	private String getSqlOfExForm(String pid,String rid,String cid){
		String sql="SELECT EXID,PAGEID,REPORTID,COLNAME,LABELNAME,ISHIDDEN,VALSCRIPT,SORT_ORDER,C_NOTEMPTY,C_LENGTH,C_TYPE"
				+" FROM R_SYS_EXFORM WHERE PAGEID=? AND REPORTID=? AND COLNAME=? ORDER BY SORT_ORDER";
		// Each replaceFirst fills the next "?" in turn with pid, rid, then cid, wrapped in single
		// quotes. "[?]" matches a literal question mark.
		sql=sql.replaceFirst("[?]", "'"+pid+"'");
		sql=sql.replaceFirst("[?]", "'"+rid+"'");
		sql=sql.replaceFirst("[?]", "'"+cid+"'");
		return sql;
	}

	public Map<String, Object> getStatisticDataSet(ReportRequest rrequest,
			AbsListReportRowGroupSubDisplayRowBean rowGroupSubDisplayRowBean,
			Map<String, String> mRowGroupColumnValues) {
		// No statistics row is given.
		return null;
	}

	
	
}
