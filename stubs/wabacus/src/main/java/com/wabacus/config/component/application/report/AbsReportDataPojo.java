/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config.component.application.report;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of report data: column values, their style properties, the row's style property
 * and the comparison data of the row.
 */
public class AbsReportDataPojo {
	private final Map<String, Object> mColValues = new LinkedHashMap<String, Object>();

	private final Map<String, String> mColValuestyleproperties = new HashMap<String, String>();

	private String rowValuestyleproperty;

	private Map<String, Object> compare_jsonmap = new HashMap<String, Object>();

	public AbsReportDataPojo() {
	}

	public AbsReportDataPojo(Map<String, ?> mColValues) {
		if (mColValues != null) {
			this.mColValues.putAll(mColValues);
		}
	}

	public Object getColValue(String property) {
		return mColValues.get(property);
	}

	public String getColStringValue(String property) {
		Object value = mColValues.get(property);
		return value == null ? null : String.valueOf(value);
	}

	public void setColValue(String property, Object value) {
		mColValues.put(property, value);
	}

	public Map<String, Object> getMColValues() {
		return mColValues;
	}

	/** sets the style property of a column's value; with append, adds it to what is there */
	public void setColValuestyleproperty(String property, String valuestyleproperty, boolean append) {
		mColValuestyleproperties.put(property, join(append ? mColValuestyleproperties.get(property) : null, valuestyleproperty));
	}

	public String getColValuestyleproperty(String property) {
		return mColValuestyleproperties.get(property);
	}

	/** sets the style property of the row; with append, adds it to what is there */
	public void setRowValuestyleproperty(String valuestyleproperty, boolean append) {
		rowValuestyleproperty = join(append ? rowValuestyleproperty : null, valuestyleproperty);
	}

	public String getRowValuestyleproperty() {
		return rowValuestyleproperty;
	}

	public Map<String, Object> getCompare_jsonmap() {
		return compare_jsonmap;
	}

	public void setCompare_jsonmap(Map<String, Object> compare_jsonmap) {
		this.compare_jsonmap = compare_jsonmap;
	}

	private static String join(String existing, String added) {
		if (existing == null || existing.length() == 0) {
			return added;
		}
		if (added == null || added.length() == 0) {
			return existing;
		}
		return existing + " " + added;
	}
}
