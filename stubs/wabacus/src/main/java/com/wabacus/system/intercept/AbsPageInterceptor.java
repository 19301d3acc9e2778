/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.intercept;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.util.List;

/**
 * Page interceptor: the host calls doStart when a page request begins, doStartSave and doEndSave
 * around saving, and doEnd when the request ends. Each does nothing unless overridden.
 */
public abstract class AbsPageInterceptor {
	public void doStart(ReportRequest rrequest) {
	}

	public void doStartSave(ReportRequest rrequest, List<ReportBean> lstSaveReportBeans) {
	}

	public void doEndSave(ReportRequest rrequest, List<ReportBean> lstSaveReportBeans) {
	}

	public void doEnd(ReportRequest rrequest) {
	}
}
