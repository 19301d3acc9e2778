/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.config;

import com.wabacus.config.component.container.page.PageBean;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Global settings of the host: the pages it knows (filled by the host), the web root,
 * the URL of the report servlet and the data source used by the SQL data sets.
 */
public class Config {
	/** context path of the web application, ending with "/" */
	public static String webroot = "/";

	/** absolute path of the web application's root directory on disk */
	public static String webroot_abspath = System.getProperty("user.dir");

	/** URL of the report servlet */
	public static String showreport_url = "/ShowReport.wx";

	private static final Config instance = new Config();

	private final Map<String, PageBean> mAllPageBeans = new LinkedHashMap<String, PageBean>();

	private DataSource dataSource;

	private Config() {
	}

	public static Config getInstance() {
		return instance;
	}

	/** all pages by page id; the host puts its pages here */
	public Map<String, PageBean> getMAllPageBeans() {
		return mAllPageBeans;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
