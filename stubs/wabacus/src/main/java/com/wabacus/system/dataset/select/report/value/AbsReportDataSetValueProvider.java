/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.dataset.select.report.value;

import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.configbean.AbsListReportRowGroupSubDisplayRowBean;

import java.util.List;
import java.util.Map;

/**
 * A data set that gives the rows of a report.
 */
public abstract class AbsReportDataSetValueProvider {
	/** the options of a column's filter */
	public abstract List<String> getColFilterDataSet(ReportRequest rrequest, ColBean filterColBean,
			boolean isGetSelectedOptions, int maxOptionCount);

	/** the number of rows */
	public abstract int getRecordcount(ReportRequest rrequest);

	/** the rows from startRownum to endRownum, each a map of column to value */
	public abstract List<Map<String, Object>> getDataSet(ReportRequest rrequest, List<AbsReportDataPojo> lstReportData,
			int startRownum, int endRownum);

	/** the statistics of a row group */
	public abstract Map<String, Object> getStatisticDataSet(ReportRequest rrequest,
			AbsListReportRowGroupSubDisplayRowBean rowGroupSubDisplayRowBean, Map<String, String> mRowGroupColumnValues);
}
