/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.intercept;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.assistant.EditableReportAssistant;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;

import java.util.Map;

/**
 * Report interceptor: the host calls doStart when a report starts, doSave for each edit bean
 * being saved (which saves its rows through doSavePerRow), and beforeDisplayReportData before
 * the report's rows are shown. By default doStart and beforeDisplayReportData do nothing, doSave
 * and doSavePerRow save as EditableReportAssistant does.
 */
public abstract class AbsInterceptorDefaultAdapter {
	public void doStart(ReportRequest rrequest, ReportBean rbean) {
	}

	public int doSave(ReportRequest rrequest, ReportBean rbean, AbsEditableReportEditDataBean editbean) {
		return EditableReportAssistant.getInstance().doSaveReport(rrequest, rbean, editbean);
	}

	public int doSavePerRow(ReportRequest rrequest, ReportBean rbean, Map<String, String> mRowData,
			Map<String, String> mParamValues, AbsEditableReportEditDataBean editbean) {
		return EditableReportAssistant.getInstance().doSaveRow(rrequest, rbean, mRowData, mParamValues, editbean);
	}

	public void beforeDisplayReportData(ReportRequest rrequest, ReportBean rbean, ReportDataBean reportDataBean) {
	}
}
