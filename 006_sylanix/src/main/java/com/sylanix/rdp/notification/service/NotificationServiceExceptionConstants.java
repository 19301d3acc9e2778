/*
 * Holds the integer error codes of the notification service, grouped as template lookup,
 * FreeMarker, SMS, mail and validation, numbered one after another from 1000 to 1016.
 */
package com.sylanix.rdp.notification.service;

/**
 * RDP消息通知服务异常定义
 * <p>
 * 代码定义，采用4位数字编码。以10开头，10为公共平台标识。<br />
 * 第二位为各个系统编码，<br />
 * 通知系统编码为0，<br />
 * 后两位为每个编号的子项。
 * 
 */
public class NotificationServiceExceptionConstants {
	// ////////////////////
	// 通知模板服务
	public static final int NOTIFICATION_TEMPLATE_NOT_FOUND = 1000;
	// ////////////////////
	// FreeMarker模板用到的异常
	public static final int FREEMARKER_PARAM_ERROR = 1001;
	public static final int FREEMARKER_FILE_ERROR = 1002;
	// ////////////////////
	// 各种发送短信的异常
	public static final int SMS_PARAM_ERROR = 1003;
	public static final int SMS_ENCODING_ERROR = 1004;
	public static final int SMS_CONNECTION_ERROR = 1005;
	public static final int SMS_RESPONSE_ERROR = 1006;
	/**
	 * Each code must be a distinct value so callers can tell failures apart, and any new SMS code
	 * cannot reuse 1010, which mail already takes.
	 */
	public static final int SMS_CRITICAL_ERROR = 1007;
	public static final int SMS_SEND_NUMBER_ERROR = 1008;
	public static final int SMS_SEND_IN_MINUTES_ERROR = 1009;
	// ////////////////////
	// 邮件错误
	public static final int MAIL_PARAM_ERROR = 1010;
	public static final int MAIL_ENCODING_ERROR = 1011;
	public static final int MAIL_CONNECTION_ERROR = 1012;
	public static final int MAIL_SEND_NUMBER_ERROR = 1013;
	public static final int MAIL_SEND_IN_MINUTES_ERROR = 1014;
	public static final int MAIL_SEND_IP_ERROR = 1015;

	/**
	 * 验证错误
	 */
	public static final int VALIDATION_ERROR = 1016;
}
