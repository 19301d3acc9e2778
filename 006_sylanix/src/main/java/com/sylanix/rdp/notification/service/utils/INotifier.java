package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.notification.NotificationContent;
import com.sylanix.rdp.notification.domain.NotificationTemplate;

/**
 * 发送服务通知接口
 * @see MailNotifierFactory#getMailNotifier(com.sylanix.rdp.notification.domain.MailServer)
 * @see CommonMailNotifier#sendNotification(NotificationTemplate, NotificationContent)
 */
public interface INotifier {
	
	/**
	 * 发送服务通知
	 * @param mailTemplate 模板内容
	 * @param content 待发送内容
	 * @throws Exception
	 */
	public void sendNotification(NotificationTemplate mailTemplate, NotificationContent content) throws Exception;
	 
}
