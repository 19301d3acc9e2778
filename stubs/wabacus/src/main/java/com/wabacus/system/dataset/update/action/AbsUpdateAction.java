/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.dataset.update.action;

import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;

import java.sql.SQLException;
import java.util.Map;

/**
 * An action run for each saved row of an edit bean.
 */
public abstract class AbsUpdateAction {
	protected AbsEditableReportEditDataBean ownerUpdateBean;

	public AbsUpdateAction(AbsEditableReportEditDataBean ownerUpdateBean) {
		this.ownerUpdateBean = ownerUpdateBean;
	}

	public AbsEditableReportEditDataBean getOwnerUpdateBean() {
		return ownerUpdateBean;
	}

	public abstract void updateData(ReportRequest rrequest, Map<String, String> mRowData, Map<String, String> mParamValues)
			throws SQLException;
}
