/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config.component.application.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The display part of a report: its columns.
 */
public class DisplayBean {
	private ReportBean reportBean;

	private final List<ColBean> lstCols = new ArrayList<ColBean>();

	public ReportBean getReportBean() {
		return reportBean;
	}

	public void setReportBean(ReportBean reportBean) {
		this.reportBean = reportBean;
	}

	public List<ColBean> getLstCols() {
		return lstCols;
	}

	/** adds a column and makes this display bean its owner */
	public void addColBean(ColBean colBean) {
		colBean.setDisplayBean(this);
		lstCols.add(colBean);
	}
}
