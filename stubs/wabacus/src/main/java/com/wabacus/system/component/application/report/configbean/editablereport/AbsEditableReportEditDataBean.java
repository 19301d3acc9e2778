/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.component.application.report.configbean.editablereport;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.dataset.update.action.AbsUpdateAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One way of editing a report (insert, update or delete): its update actions and the rows to
 * save, each with its parameter values.
 */
public class AbsEditableReportEditDataBean {
	public static final String EDITTYPE_INSERT = "insert";

	public static final String EDITTYPE_UPDATE = "update";

	public static final String EDITTYPE_DELETE = "delete";

	private ReportBean owner;

	private String edittype;

	private final List<AbsUpdateAction> lstUpdateActions = new ArrayList<AbsUpdateAction>();

	private final List<Map<String, String>> lstRowData = new ArrayList<Map<String, String>>();

	private final List<Map<String, String>> lstParamValues = new ArrayList<Map<String, String>>();

	public AbsEditableReportEditDataBean() {
	}

	public AbsEditableReportEditDataBean(String edittype) {
		this.edittype = edittype;
	}

	public ReportBean getOwner() {
		return owner;
	}

	public void setOwner(ReportBean owner) {
		this.owner = owner;
	}

	/** EDITTYPE_INSERT, EDITTYPE_UPDATE, EDITTYPE_DELETE or null */
	public String getEdittype() {
		return edittype;
	}

	public void setEdittype(String edittype) {
		this.edittype = edittype;
	}

	public List<AbsUpdateAction> getLstUpdateActions() {
		return lstUpdateActions;
	}

	public void addUpdateAction(AbsUpdateAction action) {
		lstUpdateActions.add(action);
	}

	/** adds a row to save with its parameter values */
	public void addRowData(Map<String, String> mRowData, Map<String, String> mParamValues) {
		lstRowData.add(mRowData);
		lstParamValues.add(mParamValues);
	}

	public List<Map<String, String>> getLstRowData() {
		return lstRowData;
	}

	/** the parameter values of the rows, at the same positions as getLstRowData() */
	public List<Map<String, String>> getLstParamValues() {
		return lstParamValues;
	}
}
