/*
 * Runtime exception whose message text serves as a key into a message table read from
 * R_SYS_MESSAGE through RDPUtil.queryData and cached in a static map that all instances share. The
 * one-argument constructor cuts the text to 512 characters and removes single quotes before the
 * lookup. When the matching row has a non-empty column for the current language, that text
 * replaces the message, and getMessage returns the result.
 */
package com.sylanix.rdp.common.exception;

import com.sylanix.rdp.common.service.RDPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class RDPRuntimeException extends RuntimeException {
	/**
	 * Maps message text to the whole table row (column name to value); it stays null until the
	 * first load, and a completed reload replaces the reference in a single assignment.
	 */
	private static volatile Map<String, Map<String, String>> mapMessage = null;
	/**
	 * Left unchanged when the one-argument constructor receives a null or empty message, and by
	 * the no-argument constructor.
	 */
	private String rdpMessage = "message is empty!";
	
	public RDPRuntimeException() {
		super();

	}
	
	// 构造函数
	// 参数：String message - 异常消息
	public RDPRuntimeException(String message) {
		super();
		

		
		this.fillInStackTrace();

		//检查异常消息内容是否为空白
		if (message == null || message.length() < 1) {
			return;
		}
		
		if(mapMessage == null) {
			//初始化异常信息
			initMessage();
		}
		
		// Truncation happens before the lookup, so a table key longer than 512 characters can
		// never match.
		if (message.length() > 512) {
			message = message.substring(0,512);
		}
		
		//消息文本中不可能包含有单引号
		message = message.replaceAll("'", "");
		
		Map<String, String> theMessage = null;
		//当前运行是否为调试
		if(RDPUtil.isDevelop()) {
			initMessage();
			theMessage = mapMessage.get(message);
		} else {
			if(mapMessage != null) {
				initMessage();
			}
			theMessage = mapMessage.get(message);
		}
		
		if(theMessage != null) {
			// The column name is built from the language code; for example, EN gives MESSAGE_EN. A
			// missing or empty column leaves the original text in place.
			String langMessge = theMessage.get("MESSAGE_" + RDPUtil.getLang());
			if(langMessge != null && langMessge.length() > 0) {
				message = langMessge;
			}
		}
		
		//存储异常消息
		this.rdpMessage = message;
	}
	
	//初始化异常信息
	private void initMessage() {
		//读完后再替换共享的消息表，其他线程不会读到清空或未读完的消息表
		Map<String, Map<String, String>> mapNewMessage = new HashMap<String, Map<String, String>>();
		
		String messageSQL = "SELECT * FROM R_SYS_MESSAGE";
		List<Map<String, String>> lisMessage = RDPUtil.queryData(messageSQL);
		for(Map<String, String> theMessage : lisMessage) {
			String messageText = theMessage.get("MESSAGE_TEXT");
			// Rows that share a MESSAGE_TEXT overwrite each other, so the last row read wins.
			mapNewMessage.put(messageText, theMessage);
		}
		mapMessage = mapNewMessage;
	}
	
	@Override
	public String getMessage() {
		return rdpMessage;
	}

	// 构造函数
	// 参数：String message - 异常消息
	// Throwable cause - 异常的起因
	public RDPRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	// 构造函数
	// 参数：Throwable cause - 异常的起因
	public RDPRuntimeException(Throwable cause) {
		super(cause);
	}
}
