/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.component.application.report.abstractreport;

import com.wabacus.config.component.application.report.AbsReportDataPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A report being shown in a request: the rows of data it will display.
 */
public class AbsReportType {
	private List<AbsReportDataPojo> lstReportData = new ArrayList<AbsReportDataPojo>();

	public AbsReportType() {
	}

	public AbsReportType(List<AbsReportDataPojo> lstReportData) {
		this.lstReportData = lstReportData;
	}

	public List<AbsReportDataPojo> getLstReportData() {
		return lstReportData;
	}

	public void setLstReportData(List<AbsReportDataPojo> lstReportData) {
		this.lstReportData = lstReportData;
	}
}
