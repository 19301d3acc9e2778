/*
 * Builds mail notifiers on request. Each call wraps the given MailServer and the injected
 * ContentAssambler in a new CommonMailNotifier. The factory also carries four integer mail-limit
 * defaults as plain bean properties.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.notification.domain.MailServer;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 邮件远程发送工厂类
 * @see CommonMailNotifier	
 * @see ContentAssambler
 */
@Component("mailNotifierFactory")
public class MailNotifierFactory {

	private static Logger logger = Logger.getLogger(MailNotifierFactory.class);
	
	/**
	 * Injected by the bean name "contentAssambler"; this one instance is handed to every notifier
	 * the factory builds, so they all share it.
	 */
	@Autowired
	@Qualifier("contentAssambler")
	private ContentAssambler contentAssambler;
	
	/**
	 * These limits are 0 until their setters run, and getMailNotifier does not pass them to the
	 * notifiers it creates.
	 */
	private int defaultMaxMailPeriod;
	private int defaultMaxMailDaily;
	private int defaultMaxMailPeriodMinutes;
	private int defaultMaxMailDailyByIP;

	/**
	 * 获取CommonMailNotifier实例
	 * @param server	邮件服务
	 * @return INotifier
	 */
	public INotifier getMailNotifier(MailServer server){
		logger.debug("get mail notifier from factory "+this);
		// No caching: every call returns a separate notifier bound to the server passed in.
		return new CommonMailNotifier(server,contentAssambler);
		
	}
	public int getDefaultMaxMailPeriod() {
		return defaultMaxMailPeriod;
	}

	public void setDefaultMaxMailPeriod(int defaultMaxMailPeriod) {
		this.defaultMaxMailPeriod = defaultMaxMailPeriod;
	}

	public int getDefaultMaxMailDaily() {
		return defaultMaxMailDaily;
	}

	public void setDefaultMaxMailDaily(int defaultMaxMailDaily) {
		this.defaultMaxMailDaily = defaultMaxMailDaily;
	}

	public int getDefaultMaxMailPeriodMinutes() {
		return defaultMaxMailPeriodMinutes;
	}

	public void setDefaultMaxMailPeriodMinutes(int defaultMaxMailPeriodMinutes) {
		this.defaultMaxMailPeriodMinutes = defaultMaxMailPeriodMinutes;
	}

	public int getDefaultMaxMailDailyByIP() {
		return defaultMaxMailDailyByIP;
	}

	public void setDefaultMaxMailDailyByIP(int defaultMaxMailDailyByIP) {
		this.defaultMaxMailDailyByIP = defaultMaxMailDailyByIP;
	}
	
	

}
