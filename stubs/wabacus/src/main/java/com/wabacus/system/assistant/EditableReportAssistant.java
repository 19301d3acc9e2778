/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.assistant;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.dataset.update.action.AbsUpdateAction;
import com.wabacus.system.intercept.AbsInterceptorDefaultAdapter;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Saves the rows of editable reports.
 */
public class EditableReportAssistant {
	/** returned when nothing was saved */
	public static final int SAVE_NOTHING = 0;

	/** returned when rows were saved */
	public static final int SAVE_SUCCESS = 1;

	private static final EditableReportAssistant instance = new EditableReportAssistant();

	public static EditableReportAssistant getInstance() {
		return instance;
	}

	/**
	 * Saves every row the edit bean holds, each through the report interceptor's doSavePerRow (or
	 * doSaveRow when the report has no interceptor). Stops at the first row that returns a negative
	 * value and returns it; otherwise returns SAVE_SUCCESS when a row was saved, SAVE_NOTHING when none.
	 */
	public int doSaveReport(ReportRequest rrequest, ReportBean rbean, AbsEditableReportEditDataBean editbean) {
		if (editbean == null) {
			return SAVE_NOTHING;
		}
		AbsInterceptorDefaultAdapter interceptor = rbean.getInterceptor();
		List<Map<String, String>> lstRowData = editbean.getLstRowData();
		List<Map<String, String>> lstParamValues = editbean.getLstParamValues();
		int result = SAVE_NOTHING;
		for (int i = 0; i < lstRowData.size(); i++) {
			Map<String, String> mRowData = lstRowData.get(i);
			Map<String, String> mParamValues = lstParamValues.get(i);
			int rowResult;
			if (interceptor != null) {
				rowResult = interceptor.doSavePerRow(rrequest, rbean, mRowData, mParamValues, editbean);
			} else {
				rowResult = doSaveRow(rrequest, rbean, mRowData, mParamValues, editbean);
			}
			if (rowResult < 0) {
				return rowResult;
			}
			if (rowResult > 0) {
				result = SAVE_SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Runs the edit bean's update actions for the row and records the row in the request as
	 * inserted, updated or deleted, after the edit bean's type. Returns SAVE_NOTHING when the edit
	 * bean has no update actions, SAVE_SUCCESS otherwise.
	 */
	public int doSaveRow(ReportRequest rrequest, ReportBean rbean, Map<String, String> mRowData,
			Map<String, String> mParamValues, AbsEditableReportEditDataBean editbean) {
		if (editbean == null || editbean.getLstUpdateActions().isEmpty()) {
			return SAVE_NOTHING;
		}
		for (AbsUpdateAction action : editbean.getLstUpdateActions()) {
			try {
				action.updateData(rrequest, mRowData, mParamValues);
			} catch (SQLException e) {
				throw new IllegalStateException("saving a row of report " + rbean.getId() + " failed", e);
			}
		}
		String edittype = editbean.getEdittype();
		if (AbsEditableReportEditDataBean.EDITTYPE_INSERT.equals(edittype)) {
			rrequest.addInsertedData(rbean, mRowData);
		} else if (AbsEditableReportEditDataBean.EDITTYPE_UPDATE.equals(edittype)) {
			rrequest.addUpdatedData(rbean, mRowData);
		} else if (AbsEditableReportEditDataBean.EDITTYPE_DELETE.equals(edittype)) {
			rrequest.addDeletedData(rbean, mRowData);
		}
		return SAVE_SUCCESS;
	}
}
