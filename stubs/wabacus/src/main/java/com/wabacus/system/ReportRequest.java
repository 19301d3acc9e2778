/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.config.component.container.page.PageBean;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * One request for a page. It keeps attributes in a map (the request parameters are put
 * there when it is created) and records what the plug-ins ask of the host: authorizations,
 * parameters to add to URLs, customized edit data, saved rows, the server action and the
 * onload methods of the response.
 */
public class ReportRequest {
	private final HttpServletRequest request;

	private final PageBean pagebean;

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private final Map<String, String> mAuthorizations = new HashMap<String, String>();

	private final Map<String, String> mParamsToUrl = new LinkedHashMap<String, String>();

	private final Map<String, Map<String, String>> mCustomizeEditData = new HashMap<String, Map<String, String>>();

	private final Map<String, List<Map<String, String>>> mInsertedData = new HashMap<String, List<Map<String, String>>>();

	private final Map<String, List<Map<String, String>>> mUpdatedData = new HashMap<String, List<Map<String, String>>>();

	private final Map<String, List<Map<String, String>>> mDeletedData = new HashMap<String, List<Map<String, String>>>();

	private ServerActionBean serverActionBean;

	private final WabacusResponse wresponse = new WabacusResponse();

	/** a request for the page with the given parameters, without a servlet request */
	public ReportRequest(PageBean pagebean, Map<String, String> parameters) {
		this(null, pagebean, parameters);
	}

	/** a request for the page with the parameters of the servlet request */
	public ReportRequest(HttpServletRequest request, PageBean pagebean) {
		this(request, pagebean, null);
	}

	/**
	 * a request for the page; the parameters of the servlet request (may be null) and then
	 * the given parameters (may be null) become attributes
	 */
	public ReportRequest(HttpServletRequest request, PageBean pagebean, Map<String, String> parameters) {
		this.request = request;
		this.pagebean = pagebean;
		if (request != null) {
			Enumeration<String> names = request.getParameterNames();
			while (names != null && names.hasMoreElements()) {
				String name = names.nextElement();
				attributes.put(name, request.getParameter(name));
			}
		}
		if (parameters != null) {
			attributes.putAll(parameters);
		}
	}

	/** the servlet request, null when the host gave none */
	public HttpServletRequest getRequest() {
		return request;
	}

	public PageBean getPagebean() {
		return pagebean;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/** records that the given property of a part of a report (type "button", "data", ...) has the value */
	public void authorize(String reportid, String type, String name, String property, String value) {
		mAuthorizations.put(authorizationKey(reportid, type, name, property), value);
	}

	/** the value recorded by authorize, or null */
	public String getAuthorizationValue(String reportid, String type, String name, String property) {
		return mAuthorizations.get(authorizationKey(reportid, type, name, property));
	}

	/** false when authorize recorded "false" for this property, true otherwise */
	public boolean checkPermission(String reportid, String type, String name, String property) {
		String value = getAuthorizationValue(reportid, type, name, property);
		return value == null || !"false".equalsIgnoreCase(value.trim());
	}

	private static String authorizationKey(String reportid, String type, String name, String property) {
		return reportid + "\u0000" + type + "\u0000" + name + "\u0000" + property;
	}

	/** records a parameter the host adds to the page's URLs; without overwrite an existing value is kept */
	public void addParamToUrl(String name, String value, boolean overwrite) {
		if (overwrite || !mParamsToUrl.containsKey(name)) {
			mParamsToUrl.put(name, value);
		}
	}

	public Map<String, String> getMParamsToUrl() {
		return mParamsToUrl;
	}

	/** the customized edit data recorded for the report, or null */
	public Map<String, String> getMCustomizeEditData(ReportBean rbean) {
		return mCustomizeEditData.get(rbean.getId());
	}

	public void setMCustomizeEditData(ReportBean rbean, Map<String, String> mData) {
		mCustomizeEditData.put(rbean.getId(), mData);
	}

	/** the rows inserted into the report in this request, or null */
	public List<Map<String, String>> getLstInsertedData(ReportBean rbean) {
		return mInsertedData.get(rbean.getId());
	}

	public void addInsertedData(ReportBean rbean, Map<String, String> mRowData) {
		addRow(mInsertedData, rbean, mRowData);
	}

	/** the rows updated in the report in this request, or null */
	public List<Map<String, String>> getLstUpdatedData(ReportBean rbean) {
		return mUpdatedData.get(rbean.getId());
	}

	public void addUpdatedData(ReportBean rbean, Map<String, String> mRowData) {
		addRow(mUpdatedData, rbean, mRowData);
	}

	/** the rows deleted from the report in this request, or null */
	public List<Map<String, String>> getLstDeletedData(ReportBean rbean) {
		return mDeletedData.get(rbean.getId());
	}

	public void addDeletedData(ReportBean rbean, Map<String, String> mRowData) {
		addRow(mDeletedData, rbean, mRowData);
	}

	private static void addRow(Map<String, List<Map<String, String>>> mRows, ReportBean rbean, Map<String, String> mRowData) {
		List<Map<String, String>> lstRows = mRows.get(rbean.getId());
		if (lstRows == null) {
			lstRows = new ArrayList<Map<String, String>>();
			mRows.put(rbean.getId(), lstRows);
		}
		lstRows.add(mRowData);
	}

	/** the server action run by this request, or null */
	public ServerActionBean getServerActionBean() {
		return serverActionBean;
	}

	public void setServerActionBean(ServerActionBean serverActionBean) {
		this.serverActionBean = serverActionBean;
	}

	public WabacusResponse getWResponse() {
		return wresponse;
	}
}
