/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config.component.application.report;

import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;

/**
 * A column of a report.
 */
public class ColBean {
	private DisplayBean displayBean;

	private String column;

	private String property;

	private String label;

	private String displaytype;

	private String valuestyleproperty;

	private String tagcontent;

	private boolean controlCol;

	private boolean editableListEditCol;

	private boolean sequenceCol;

	public ColBean() {
	}

	public ColBean(String column, String property, String label) {
		this.column = column;
		this.property = property;
		this.label = label;
	}

	public DisplayBean getDisplayBean() {
		return displayBean;
	}

	public void setDisplayBean(DisplayBean displayBean) {
		this.displayBean = displayBean;
	}

	public ReportBean getReportBean() {
		return displayBean == null ? null : displayBean.getReportBean();
	}

	public PageBean getPageBean() {
		ReportBean rbean = getReportBean();
		return rbean == null ? null : rbean.getPageBean();
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getLabel(ReportRequest rrequest) {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** display type, such as "hidden" */
	public String getDisplaytype(ReportRequest rrequest) {
		return displaytype;
	}

	public void setDisplaytype(String displaytype) {
		this.displaytype = displaytype;
	}

	public String getValuestyleproperty(ReportRequest rrequest, boolean isStaticPart) {
		return valuestyleproperty;
	}

	public void setValuestyleproperty(String valuestyleproperty) {
		this.valuestyleproperty = valuestyleproperty;
	}

	public String getTagcontent(ReportRequest rrequest) {
		return tagcontent;
	}

	public void setTagcontent(String tagcontent) {
		this.tagcontent = tagcontent;
	}

	public boolean isControlCol() {
		return controlCol;
	}

	public void setControlCol(boolean controlCol) {
		this.controlCol = controlCol;
	}

	public boolean isEditableListEditCol() {
		return editableListEditCol;
	}

	public void setEditableListEditCol(boolean editableListEditCol) {
		this.editableListEditCol = editableListEditCol;
	}

	public boolean isSequenceCol() {
		return sequenceCol;
	}

	public void setSequenceCol(boolean sequenceCol) {
		this.sequenceCol = sequenceCol;
	}
}
