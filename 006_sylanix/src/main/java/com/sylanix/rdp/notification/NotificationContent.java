/*
 * Holds one notification to send: the recipient, mail type, template name, values filled into the
 * template and requesting IP. All fields are set only through the constructor. The content map is
 * stored as passed, so later changes by the caller show through.
 */
package com.sylanix.rdp.notification;

import java.util.Map;

/**
 * 待发送的通知内容
 * 
 */
public class NotificationContent {
	private String target;// 接收地址
	private String brand;// 邮箱类型
	private String template;// 模板名称
	private Map<String, Object> content;// 模板中填充的内容
	private String ip;// 请求来源IP

	public NotificationContent(String target, String brand, String template,
			Map<String, Object> content, String ip) {
		this.target = target;
		this.brand = brand;
		this.template = template;
		this.content = content;
		this.ip = ip;
	}

	public String getTarget() {
		return target;
	}

	public String getBrand() {
		return brand;
	}

	public String getTemplate() {
		return template;
	}

	public Map<String, Object> getContent() {
		return content;
	}

	public String getIp() {
		return ip;
	}
}
