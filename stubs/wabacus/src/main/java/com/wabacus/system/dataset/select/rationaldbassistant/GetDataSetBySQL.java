/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.dataset.select.rationaldbassistant;

import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.dataset.select.common.SQLCommonDataSetValueProvider;
import com.wabacus.system.inputbox.option.SelectboxOptionBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

/**
 * Runs a query on the data source the host gave Config and returns its rows.
 */
public class GetDataSetBySQL {
	private final ReportRequest rrequest;

	private final ReportBean rbean;

	private final boolean isPreparedStatement;

	public GetDataSetBySQL(ReportRequest rrequest, ReportBean rbean, boolean isPreparedStatement) {
		this.rrequest = rrequest;
		this.rbean = rbean;
		this.isPreparedStatement = isPreparedStatement;
	}

	/**
	 * The rows of the query, each a map of column label to value whose keys are looked up
	 * without regard to case.
	 */
	public List<Map<String, Object>> getCommonDataSet(SQLCommonDataSetValueProvider provider,
			SelectboxOptionBean optionBean, String sql) {
		DataSource dataSource = Config.getInstance().getDataSource();
		if (dataSource == null) {
			throw new IllegalStateException("no data source: the host must call Config.getInstance().setDataSource(...)");
		}
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = dataSource.getConnection();
			if (isPreparedStatement) {
				PreparedStatement pstmt = conn.prepareStatement(sql);
				stmt = pstmt;
				rs = pstmt.executeQuery();
			} else {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
			}
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			List<Map<String, Object>> lstRows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 1; i <= count; i++) {
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				lstRows.add(row);
			}
			return lstRows;
		} catch (SQLException e) {
			throw new IllegalStateException("query failed: " + sql, e);
		} finally {
			close(rs);
			close(stmt);
			close(conn);
		}
	}

	private static void close(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// nothing more to do
			}
		}
	}
}
