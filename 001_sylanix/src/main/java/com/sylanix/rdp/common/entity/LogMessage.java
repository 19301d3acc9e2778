/*
 * Builds a log record that captures the current user's id and name from the log4j MDC and renders
 * the record as a JSON string with fixed upper-case keys.
 */
package com.sylanix.rdp.common.entity;

import java.io.Serializable;

import net.sf.json.JSONObject;

import org.apache.log4j.MDC;

public class LogMessage implements Serializable{
	String funcName="";//功能名
	String operate="";//操作
	String message="";//信息
	String userId = "";
	String userName = "";
	/**
	 * 构造函数
	 */
	public LogMessage(){
		// The user fields come from the MDC of the thread running the constructor; if a key is
		// absent, the field becomes null rather than "".
		userId = (String) MDC.get("USER_ID");
		userName = (String) MDC.get("USER_NAME");
	}
	
	public LogMessage(String message){
		userId = (String) MDC.get("USER_ID");
		userName = (String) MDC.get("USER_NAME");
		this.message = message;
	}
	public LogMessage(String operate,String message){
		userId = (String) MDC.get("USER_ID");
		userName = (String) MDC.get("USER_NAME");
		this.operate = operate;
		this.message = message;
	}	
	public LogMessage(String funcName,String operate,String message){
		userId = (String) MDC.get("USER_ID");
		userName = (String) MDC.get("USER_NAME");
		this.funcName = funcName;
		this.operate = operate;
		this.message = message;
	}
	public String getFuncName() {
		return funcName;
	}
	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * A null argument is ignored and keeps the previous message, and any other object is stored as
	 * its toString() text.
	 */
	public void setMessage(Object message) {
		if( message!=null ) {
			this.message = message.toString();
		}
	}
	@Override
	public String toString(){
		JSONObject jData = new JSONObject();
		// "rdpTaskList" is stripped before "rdpTask", so "rdpTaskListQuery" becomes "Query" rather
		// than "ListQuery"; each call also overwrites funcName itself.
		funcName = funcName.replaceAll("rdpTaskList", "");
		funcName = funcName.replaceAll("rdpTask", "");
		jData.put("OPERATE", operate);
		jData.put("FUNC_NAME" , funcName );
		jData.put("USER_ID" , userId );
		jData.put("USER_NAME" , userName );
		jData.put("MESSAGE" , message );
		return jData.toString();
	}
}
