/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config.component.application.report;

import com.wabacus.config.component.container.page.PageBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.buttons.ButtonsBean;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.intercept.AbsInterceptorDefaultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A report of a page: its id, type, columns, buttons, interceptor and edit beans.
 */
public class ReportBean {
	private String id;

	private String guid;

	private String type;

	private PageBean pageBean;

	private DisplayBean dbean;

	private ButtonsBean buttonsBean;

	private String compareable;

	private String showmain;

	private String subtitle;

	private String parentSubtitle;

	private AbsInterceptorDefaultAdapter interceptor;

	private final List<AbsEditableReportEditDataBean> lstEditBeans = new ArrayList<AbsEditableReportEditDataBean>();

	public ReportBean() {
		setDbean(new DisplayBean());
	}

	public ReportBean(String id) {
		this();
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** the guid set by the host, or pageid + "_guid_" + reportid */
	public String getGuid() {
		if (guid != null) {
			return guid;
		}
		return (pageBean == null ? "" : pageBean.getId()) + "_guid_" + id;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/** report type, such as "editablelist" or "form" */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

	public DisplayBean getDbean() {
		return dbean;
	}

	/** sets the display bean and makes this report its owner */
	public void setDbean(DisplayBean dbean) {
		this.dbean = dbean;
		if (dbean != null) {
			dbean.setReportBean(this);
		}
	}

	public ButtonsBean getButtonsBean() {
		return buttonsBean;
	}

	public void setButtonsBean(ButtonsBean buttonsBean) {
		this.buttonsBean = buttonsBean;
	}

	public String getCompareable() {
		return compareable;
	}

	public void setCompareable(String compareable) {
		this.compareable = compareable;
	}

	public String getShowmain() {
		return showmain;
	}

	public void setShowmain(String showmain) {
		this.showmain = showmain;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getParentSubtitle(ReportRequest rrequest) {
		return parentSubtitle;
	}

	public void setParentSubtitle(String parentSubtitle) {
		this.parentSubtitle = parentSubtitle;
	}

	public AbsInterceptorDefaultAdapter getInterceptor() {
		return interceptor;
	}

	public void setInterceptor(AbsInterceptorDefaultAdapter interceptor) {
		this.interceptor = interceptor;
	}

	public List<AbsEditableReportEditDataBean> getLstEditBeans() {
		return lstEditBeans;
	}

	/** adds an edit bean (insert, update or delete) and makes this report its owner */
	public void addEditBean(AbsEditableReportEditDataBean editbean) {
		editbean.setOwner(this);
		lstEditBeans.add(editbean);
	}
}
