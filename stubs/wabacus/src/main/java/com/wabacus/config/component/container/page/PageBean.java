/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config.component.container.page;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A page: its id, title, subtitle and the reports it holds.
 */
public class PageBean {
	private String id;

	private String title;

	private String subtitle;

	private final List<ReportBean> lstReportBeans = new ArrayList<ReportBean>();

	public PageBean() {
	}

	public PageBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle(ReportRequest rrequest) {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle(ReportRequest rrequest) {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** adds a report to this page and makes this page its owner */
	public void addReportChild(ReportBean rbean) {
		rbean.setPageBean(this);
		lstReportBeans.add(rbean);
	}

	/** the reports of this page (the stand-in keeps no nested containers, so the flag changes nothing) */
	public List<ReportBean> getLstAllReportBeans(boolean inherit) {
		return lstReportBeans;
	}

	/** the report with the given id, or null */
	public ReportBean getReportChild(String reportid, boolean inherit) {
		if (reportid == null) {
			return null;
		}
		for (ReportBean rbean : lstReportBeans) {
			if (reportid.equals(rbean.getId())) {
				return rbean;
			}
		}
		return null;
	}
}
