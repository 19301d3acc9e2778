package com.sylanix.rdp.reportconfig.service;

import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.configbean.AbsListReportRowGroupSubDisplayRowBean;
import com.wabacus.system.dataset.select.report.value.AbsReportDataSetValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RDPManagerListDataSet extends AbsReportDataSetValueProvider
{

	public int getRecordcount(ReportRequest rrequest)
	{
		return 0;
	}

	public List<Map<String, Object>> getDataSet(ReportRequest rrequest, List<AbsReportDataPojo> lstReportData, int startRownum, int endRownum)
	{
		Map<String, PageBean> hmAllPageBean = Config.getInstance().getMAllPageBeans();
		List<Map<String, Object>> lisDataSet = new ArrayList<Map<String, Object>>();
		Map<String, Map<String, Object>> mapDataSet = new HashMap<String, Map<String, Object>>();
		List<String> lisName = new ArrayList<String>();
		Iterator<String> iteratorArray = hmAllPageBean.keySet().iterator();
		while (iteratorArray.hasNext())
		{
			String strPageID = iteratorArray.next();
			if (strPageID != null && strPageID.toLowerCase().indexOf("rdp_") == 0)
			{
				PageBean pageBean = hmAllPageBean.get(strPageID);
				String strTitle = pageBean.getTitle(rrequest);
				String strSubTitle = pageBean.getSubtitle(rrequest);
				Map<String, Object> hmPageBean = new HashMap<String, Object>();
				hmPageBean.put("name", strTitle);
				hmPageBean.put("pageid", strPageID);
				hmPageBean.put("desc", strSubTitle);
				//标题相同的页面各占一行：按标题、页面ID排序
				String strKey = strTitle + "\u0000" + strPageID;
				lisName.add(strKey);
				mapDataSet.put(strKey, hmPageBean);
			}
		}
		//排序
		Collections.sort(lisName);
		for (String reportName : lisName)
		{
			lisDataSet.add(mapDataSet.get(reportName));
		}
		return lisDataSet;
	}

	public Map<String, Object> getStatisticDataSet(ReportRequest rrequest, AbsListReportRowGroupSubDisplayRowBean rowGroupSubDisplayRowBean, Map<String, String> mRowGroupColumnValues)
	{
		return null;
	}

	public List<String> getColFilterDataSet(ReportRequest rrequest, ColBean filterColBean, boolean isGetSelectedOptions, int maxOptionCount)
	{
		return null;
	}

}
