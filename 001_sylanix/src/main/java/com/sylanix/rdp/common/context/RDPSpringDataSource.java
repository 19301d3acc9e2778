/*
 * Gives JDBC connections from the Spring bean named "dataSource", fetched once in the constructor
 * through RDPContext, so the Spring context must already be set. DataSourceUtils.doGetConnection
 * joins a connection bound to the current Spring transaction when one exists, and failures become
 * RuntimeException.
 */
package com.sylanix.rdp.common.context;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class RDPSpringDataSource {
	private static Logger logger = Logger.getLogger(RDPSpringDataSource.class);
	private DataSource ds = null;
	public RDPSpringDataSource() {
		this.ds = (DataSource)RDPContext.getContext().getBean("dataSource");
	}
	public Connection getConnection() {
		try
		{
			logger.debug("从数据源获取数据库连接");
			return DataSourceUtils.doGetConnection(this.ds);
		}catch(Exception e) {
			throw new RuntimeException("获取数据源的数据库连接失败",e);
		}
	}
	public DataSource getDataSource() {
		return this.ds;
	}
}
