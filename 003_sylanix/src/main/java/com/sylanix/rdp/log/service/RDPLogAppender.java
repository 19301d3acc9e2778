/*
 * Writes buffered log4j events into the R_SYS_LOG table over one JDBC connection, taken from the
 * Spring dataSource bean and kept in a field across flushes. Log4j buffers appended events and
 * calls flushBuffer. flushBuffer prepares a single insert, passes each event to
 * execute(PreparedStatement, LoggingEvent) to fill the ten columns, and then drops the processed
 * events from the buffer. The same flush deletes rows older than days once the checkDate set on
 * the first flush lies more than one day-of-year back.
 */
package com.sylanix.rdp.log.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 日志记录配置
 */
public class RDPLogAppender extends JDBCAppender {
	/**
	 * Retention period: the cleanup deletes rows whose LOG_TIME is at or before midnight of the
	 * date this many days back.
	 */
	int days = 5;

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * Returns oDate's day-of-year minus fDate's and ignores time of day; for example, day 10 and
	 * day 13 give 3.
	 */
	public static int daysOfTwo(java.util.Date fDate, java.util.Date oDate) {
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(fDate);
		int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
		aCalendar.setTime(oDate);
		int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
		return day2 - day1;
	}

	DataSource ds = null;
	/**
	 * Shared by getConnection, flushBuffer and execute(String); closeConnection leaves it open, so
	 * later flushes reuse it.
	 */
	Connection connection = null;


	LoggingEvent le;
	/**
	 * Its ten placeholders are bound in order by execute(PreparedStatement, LoggingEvent).
	 */
	String    logInsertSQL =
			 "INSERT INTO R_SYS_LOG (LOG_ID,LOG_CLASS,LOG_METHOD,LOG_LEVEL,USER_ID,USER_NAME,FUNC_NAME,LOG_OPERATE, LOG_TIME, LOG_MSG) VALUES (?,?,?,?,?,?,?,?,?,?) ";
			 

	public RDPLogAppender() {
		// JDBCAppender holds appended events and calls flushBuffer once this many have
		// accumulated.
		setBufferSize(32);
	}

	// The shared connection is kept open between flushes.
	protected void closeConnection(Connection con) {
	}

	/**
	 * Fetches the dataSource bean lazily, and again whenever the held connection is closed. With
	 * auto-commit on, each insert or delete commits on its own. Errors are only printed, and the
	 * current field value, possibly null, is returned.
	 */
	protected Connection getConnection() throws SQLException {

		try {
			if (connection == null) {
				ds = (DataSource) RDPContext.getContext().getBean("dataSource");
				connection = DataSourceUtils.doGetConnection(ds);
				connection.setAutoCommit(true);
			}
			if (connection.isClosed()) {
				ds = (DataSource) RDPContext.getContext().getBean("dataSource");
				connection = DataSourceUtils.doGetConnection(ds);
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return connection;
	}

	/**
	 * Set on the first flush; later flushes compare it with the current date to decide whether to
	 * run the cleanup delete.
	 */
	public Date checkDate=null;
	public void flushBuffer() {
		PreparedStatement ps = null;
		try {
			connection = getConnection();
			ps = connection.prepareStatement(logInsertSQL);
			removes.ensureCapacity(buffer.size());
			String logInsertSQLStr = "";
			List<LoggingEvent> listsql = new ArrayList<LoggingEvent>();
			for (Iterator iterator = buffer.iterator(); iterator.hasNext();) {
				try {
					LoggingEvent logEvent = (LoggingEvent) iterator.next();
					// Events located in these methods or classes are not inserted, but they are
					// still queued in removes, so they leave the buffer.
					if (!"registerHandler".equals(logEvent.getLocationInformation().getMethodName()) && !"com.sylanix.rdp.common.service.FormextService".equals(logEvent.getLocationInformation().getClassName()) && !"org.hibernate.tool.hbm2ddl.TableMetadata".equals(logEvent.getLocationInformation().getClassName()) && !"com.sylanix.rdp.log.dao.LogDataMapper".equals(logEvent.getLocationInformation().getClassName())) {
						execute(ps, logEvent);
					}
					removes.add(logEvent);
				} catch (Exception e) {
					// A failed event is never added to removes, so it stays in the buffer for the
					// next flush.
					errorHandler.error("Failed to excute sql", e, ErrorCode.FLUSH_FAILURE);
				}
			}
			if(checkDate==null)
				checkDate=new Date();
			else{
				// Cleanup runs when more than one day-of-year separates checkDate from now; with
				// days 5, delTime is the date five days back followed by 00:00:00.
				if(daysOfTwo(checkDate,new Date())>1){
					Statement stmt = null;
					try {
						Calendar nowDate = Calendar.getInstance();
						nowDate.setTime(new Date());
						nowDate.add(Calendar.DATE, this.days*(-1));
						String delTime = StringUtil.dateToStr(nowDate.getTime());
						delTime += " 00:00:00";
						Map<String, Object> deleteMap = new HashMap<String, Object>();
						deleteMap.put("LOG_TIME", delTime);
						String delSQL="DELETE FROM R_SYS_LOG WHERE LOG_TIME <='"+delTime+"'";
						stmt = connection.createStatement();
						stmt.executeUpdate(delSQL);
					} catch (Exception e) {
					}finally{
						try{
						 if (stmt != null)
							 stmt.close();
						}catch(Exception e){}
					}
				}
			}
			
		} catch (Exception e) {
			
			// Clear the buffer so the next pass can start with a clean slate.
			buffer.clear();
		} finally {
			try{
			 if (ps != null)
				 ps.close();
			 closeConnection(connection);
		    }catch(Exception e){}	
		}
		
		// Remove the logs we have just processed
		buffer.removeAll(removes);

		// Clear the remove list so it can start with a clean slate on the next
		// pass
		removes.clear();
	}

	protected void execute(PreparedStatement ps, LoggingEvent logEvent) throws SQLException {

		  // LOG_ID gets a fresh 32-character id; class, method and level come from the event's
		  // location and level.
		  ps.setString(1, StringUtil.getUuid32());
	      ps.setString(2, logEvent.getLocationInformation().getClassName());
	      ps.setString(3, logEvent.getLocationInformation().getMethodName());
	      ps.setString(4, logEvent.getLevel().toString());

			String strMessage="";
			Object message = logEvent.getMessage();
			JSONObject jData = null;
			if(message != null){
				strMessage = message.toString();
				// A message that parses as a JSON object supplies the user, function and operation
				// columns, and its MESSAGE key, when present, replaces the raw text.
				jData = JSONUtil.getJSONObjectFromStr(message.toString());
			}
			if (jData != null) {
				ps.setString(5, (String)jData.get("USER_ID"));
				ps.setString(6, (String)jData.get("USER_NAME"));
				ps.setString(7, (String)jData.get("FUNC_NAME"));
				ps.setString(8, (String)jData.get("OPERATE"));
				String theMessage = (String)jData.get("MESSAGE");
				if(theMessage != null){
					strMessage =  theMessage;
				}
			} else {
	        	ps.setString(5, "");
	        	ps.setString(6, "");
	        	ps.setString(7, "");
	        	ps.setString(8, "");
			}
			if(strMessage==null){
				strMessage="";
			}
			// HTML tags are stripped before the length cut, so a 3000-character result keeps only
			// its first 2048 characters.
			strMessage=StringUtil.delHTMLTag(strMessage);
			if(strMessage.length()>2048){
				strMessage = strMessage.substring(0, 2048);
			}
	      
	      // LOG_TIME records when the event was logged, not when the buffer was flushed.
	      String nowTime=StringUtil.dateTimeToStr(new Date(logEvent.getTimeStamp()));
	      ps.setString(9, nowTime);
	      ps.setString(10, strMessage);
	      ps.executeUpdate();
	}

	protected String getLogStatement(LoggingEvent event) {
		// Keeps the event in le and returns the layout's formatting of it.
		le = event;
		return getLayout().format(event);
	}

	protected void execute(String sql) throws SQLException {
		Connection con = null;
		Statement stmt = null;

		try {
			con = getConnection();

			// Without a connection the statement is dropped without raising an error.
			if (con == null)
				return;

			stmt = con.createStatement();
			
			// Each uuid{} marker in the statement is replaced with a fresh 32-character id before
			// it runs.
			sql=StringUtil.safeReplace(sql, "uuid{}", StringUtil.getUuid32());

			stmt.executeUpdate(sql);

		} catch (Exception e) {
			if (stmt != null)
				stmt.close();
		}
		try{
		 stmt.close();
		 closeConnection(con);
	     }catch(Exception e){}
	}

}
