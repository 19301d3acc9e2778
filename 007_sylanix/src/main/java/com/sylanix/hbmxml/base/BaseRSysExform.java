package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysExform;

import java.io.Serializable;

public abstract class BaseRSysExform implements Serializable {

	public static String REF = "RSysExform";
	public static String PROP_COL_NAME = "ColName";
	public static String PROP_PAGE_I_D = "PageID";
	public static String PROP_C_NOTEMPTY = "CNotempty";
	public static String PROP_SORT_ORDER = "SortOrder";
	public static String PROP_C_TYPE = "CType";
	public static String PROP_LABEL_NAME = "LabelName";
	public static String PROP_VAL_SCRIPT = "ValScript";
	public static String PROP_HIDDEN = "Hidden";
	public static String PROP_ID = "Id";
	public static String PROP_C_LENGTH = "CLength";
	public static String PROP_REPORT_I_D = "ReportID";


	public BaseRSysExform() {
		initialize();
	}

	public BaseRSysExform(String id) {
		setId(id);
		initialize();
	}

	public BaseRSysExform(String id,String pageID,String reportID,String colName) {
		setId(id);
		setPageID(pageID);
		setReportID(reportID);
		setColName(colName);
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
	private String colName;
	private String labelName;
	private boolean hidden;
	private String valScript;
	private String sortOrder;
	private String cNotempty;
	private String cLength;
	private String cType;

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
	 * Return the value associated with the column: COL_NAME
	 */
	public String getColName() {
		return colName;
	}

	/**
	 * Set the value related to the column: COL_NAME
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}

	/**
	 * Return the value associated with the column: LABEL_NAME
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * Set the value related to the column: LABEL_NAME
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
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
	 * Return the value associated with the column: VAL_SCRIPT
	 */
	public String getValScript() {
		return valScript;
	}

	/**
	 * Set the value related to the column: VAL_SCRIPT
	 */
	public void setValScript(String valScript) {
		this.valScript = valScript;
	}

	/**
	 * Return the value associated with the column: SORT_ORDER
	 */
	public String getSortOrder() {
		return sortOrder;
	}

	/**
	 * Set the value related to the column: SORT_ORDER
	 */
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Return the value associated with the column: C_NOTEMPTY
	 */
	public String getCNotempty() {
		return cNotempty;
	}

	/**
	 * Set the value related to the column: C_NOTEMPTY
	 */
	public void setCNotempty(String cNotempty) {
		this.cNotempty = cNotempty;
	}

	/**
	 * Return the value associated with the column: C_LENGTH
	 */
	public String getCLength() {
		return cLength;
	}

	/**
	 * Set the value related to the column: C_LENGTH
	 */
	public void setCLength(String cLength) {
		this.cLength = cLength;
	}

	/**
	 * Return the value associated with the column: C_TYPE
	 */
	public String getCType() {
		return cType;
	}

	/**
	 * Set the value related to the column: C_TYPE
	 */
	public void setCType(String cType) {
		this.cType = cType;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof RSysExform))
			return false;
		else {
			RSysExform rSysExform = (RSysExform) obj;
			if (null == this.getId() || null == rSysExform.getId())
				return false;
			else
				return (this.getId().equals(rSysExform.getId()));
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
