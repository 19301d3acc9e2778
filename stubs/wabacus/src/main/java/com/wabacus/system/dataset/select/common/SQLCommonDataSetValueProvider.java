/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.dataset.select.common;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.inputbox.option.SelectboxOptionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data set that gives the options of a select box (and the other option lists of input boxes)
 * from SQL.
 */
public abstract class SQLCommonDataSetValueProvider {
	/** the option bean this data set serves */
	protected SelectboxOptionBean ownerOptionBean;

	private ReportBean reportBean;

	private boolean preparedStatement;

	private Map<String, String> mSelectBoxColKeyAndColumns;

	public SQLCommonDataSetValueProvider() {
		mSelectBoxColKeyAndColumns = new LinkedHashMap<String, String>();
		mSelectBoxColKeyAndColumns.put("label", "label");
		mSelectBoxColKeyAndColumns.put("value", "value");
	}

	public SelectboxOptionBean getOwnerOptionBean() {
		return ownerOptionBean;
	}

	public void setOwnerOptionBean(SelectboxOptionBean ownerOptionBean) {
		this.ownerOptionBean = ownerOptionBean;
	}

	public ReportBean getReportBean() {
		return reportBean;
	}

	public void setReportBean(ReportBean reportBean) {
		this.reportBean = reportBean;
	}

	public boolean isPreparedStatement() {
		return preparedStatement;
	}

	public void setPreparedStatement(boolean preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	/** option key ("label", "value") to the column of the data set giving it; label and value by default */
	public Map<String, String> getMSelectBoxColKeyAndColumns() {
		return mSelectBoxColKeyAndColumns;
	}

	public void setMSelectBoxColKeyAndColumns(Map<String, String> mSelectBoxColKeyAndColumns) {
		this.mSelectBoxColKeyAndColumns = mSelectBoxColKeyAndColumns;
	}

	/**
	 * Turns rows into options: each option maps each key of mColKeyAndColumns to the string value
	 * of its column in the row ("" for null); with no keys, every column is taken. At most
	 * maxOptionCount options, all when it is negative.
	 */
	public List<Map<String, String>> parseOptionsDataSet(List<Map<String, Object>> lstRows,
			Map<String, String> mColKeyAndColumns, int maxOptionCount) {
		List<Map<String, String>> lstOptions = new ArrayList<Map<String, String>>();
		if (lstRows == null) {
			return lstOptions;
		}
		for (Map<String, Object> row : lstRows) {
			if (maxOptionCount >= 0 && lstOptions.size() >= maxOptionCount) {
				break;
			}
			Map<String, String> option = new LinkedHashMap<String, String>();
			if (mColKeyAndColumns == null || mColKeyAndColumns.isEmpty()) {
				for (Map.Entry<String, Object> entry : row.entrySet()) {
					option.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
				}
			} else {
				for (Map.Entry<String, String> entry : mColKeyAndColumns.entrySet()) {
					Object value = row.get(entry.getValue());
					option.put(entry.getKey(), value == null ? "" : String.valueOf(value));
				}
			}
			lstOptions.add(option);
		}
		return lstOptions;
	}

	/** the options of the select box, given the values of its parent boxes */
	public abstract List<Map<String, String>> getLstSelectBoxOptions(ReportRequest rrequest,
			Map<String, String> mParentInputboxValues);

	/** the options proposed while typing */
	public abstract List<Map<String, String>> getLstTypePromptOptions(ReportRequest rrequest, String txtValue);

	/** the values of the auto-completed columns */
	public abstract Map<String, String> getAutoCompleteColumnsData(ReportRequest rrequest, Map<String, String> mParams);

	/** the rows of dynamic column groups */
	public abstract List<Map<String, String>> getDynamicColGroupDataSet(ReportRequest rrequest);
}
