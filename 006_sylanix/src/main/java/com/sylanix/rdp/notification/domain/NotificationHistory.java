/*
 * Record of one sent notification: id, mail type, channel, template name, recipient, content, send
 * time and requesting IP.
 */
package com.sylanix.rdp.notification.domain;

import com.sylanix.rdp.notification.Channel;

import java.util.Date;

/**
 * 通知发送记录
 * 
 */
public class NotificationHistory {
	/**
	 * The class has setters only, so none of its own methods read these fields back.
	 */
	private String id;
	private String brand;
	private Channel channel;
	private String templatename;
	private String target;
	private String content;
	private Date senttime;
	private String ip;

	public void setId(String id) {
		this.id = id;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setTemplatename(String templatename) {
		this.templatename = templatename;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSenttime(Date senttime) {
		this.senttime = senttime;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
