package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysExreports;

import java.io.Serializable;

public abstract class BaseRSysExreports implements Serializable {

	public static String REF = "RSysExreports";
	public static String PROP_COL_COUNT = "ColCount";
	public static String PROP_PAGE_I_D = "PageID";
	public static String PROP_EX_COL_CONFIG = "exColConfig";
	public static String PROP_HIDDEN = "Hidden";
	public static String PROP_ID = "Id";
	public static String PROP_REPORT_I_D = "ReportID";


	public BaseRSysExreports() {
		initialize();
	}

	public BaseRSysExreports(String id) {
		setId(id);
		initialize();
	}

	public BaseRSysExreports(String id,String pageID,String reportID) {
		setId(id);
		setPageID(pageID);
		setReportID(reportID);
		
		initialize();
	}
	
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String pageID;
	private String reportID;
	private boolean hidden;
	private String colCount;
	private String exColConfig;


	/**
	 * Return the unique identifier of this class
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the value associated with the column: PAGE_ID
	 */
	public String getPageID() {
		return pageID;
	}

	/**
	 * Set the value related to the column: PAGE_ID
	 */
	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	/**
	 * Return the value associated with the column: REPORT_ID
	 */
	public String getReportID() {
		return reportID;
	}

	/**
	 * Set the value related to the column: REPORT_ID
	 */
	public void setReportID(String reportID) {
		this.reportID = reportID;
	}

	/**
	 * Return the value associated with the column: HIDDEN
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Set the value related to the column: HIDDEN
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Return the value associated with the column: COL_COUNT
	 */
	public String getColCount() {
		return colCount;
	}

	/**
	 * Set the value related to the column: COL_COUNT
	 */
	public void setColCount(String colCount) {
		this.colCount = colCount;
	}

	/**
	 * Return the value associated with the column: EX_COL_CONFIG
	 */
	public String getExColConfig() {
		return exColConfig;
	}

	/**
	 * Set the value related to the column: EX_COL_CONFIG
	 */
	public void setExColConfig(String exColConfig) {
		this.exColConfig = exColConfig;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof RSysExreports))
			return false;
		else {
			RSysExreports rSysExreports = (RSysExreports) obj;
			if (null == this.getId() || null == rSysExreports.getId())
				return false;
			else
				return (this.getId().equals(rSysExreports.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
