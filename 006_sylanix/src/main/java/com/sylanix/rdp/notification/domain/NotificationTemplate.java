/*
 * Describes a mail template by name: the path of its FreeMarker file, the subject line, and the
 * sender address and name. There are no setters, so an instance cannot change after construction.
 */
package com.sylanix.rdp.notification.domain;

/**
 * 通知模板：location为FreeMarker模板的路径，subject中的{KEY}由发送内容填充
 * 
 */
public class NotificationTemplate {
	private String name;
	private String location;
	private String subject;
	private String sendaddress;// 发件人地址
	private String sendername;// 发件人名称

	public NotificationTemplate(String name, String location, String subject,
			String sendaddress, String sendername) {
		this.name = name;
		this.location = location;
		this.subject = subject;
		this.sendaddress = sendaddress;
		this.sendername = sendername;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getSubject() {
		return subject;
	}

	public String getSendaddress() {
		return sendaddress;
	}

	public String getSendername() {
		return sendername;
	}
}
