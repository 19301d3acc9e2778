/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.intercept;

import com.wabacus.system.component.application.report.abstractreport.AbsReportType;

/**
 * What beforeDisplayReportData receives: the report object holding the rows to show.
 */
public class ReportDataBean {
	private AbsReportType reportTypeObj;

	public ReportDataBean() {
	}

	public ReportDataBean(AbsReportType reportTypeObj) {
		this.reportTypeObj = reportTypeObj;
	}

	public AbsReportType getReportTypeObj() {
		return reportTypeObj;
	}

	public void setReportTypeObj(AbsReportType reportTypeObj) {
		this.reportTypeObj = reportTypeObj;
	}
}
