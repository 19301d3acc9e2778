/*
 * Validates the target address of an internal or external mail request, looks up the enabled mail
 * server for the request's brand through DomainService, and asks MailNotifierFactory for a
 * notifier for that server. Both public methods follow the same order: address check, then server
 * and notifier lookup, then building a NotificationHistory from the request. A malformed address,
 * or a missing server or notifier, ends the call with an exception before any history object is
 * built.
 */
package com.sylanix.rdp.notification.service;

import com.sylanix.rdp.notification.Channel;
import com.sylanix.rdp.notification.NotificationContent;
import com.sylanix.rdp.notification.domain.MailServer;
import com.sylanix.rdp.notification.domain.MailServerType;
import com.sylanix.rdp.notification.domain.NotificationHistory;
import com.sylanix.rdp.notification.service.utils.CommonValidator;
import com.sylanix.rdp.notification.service.utils.INotifier;
import com.sylanix.rdp.notification.service.utils.MailNotifierFactory;

import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 集中发送通知操作接口实现类
 * <p>
 * 注意： <br />
 * 内部邮件、外部邮件：发送前校验收件地址，并按品牌查找可用的邮件服务器。 <br />
 * 
 */
@Service("notificationService")
public class NotificationServiceImpl {

	private Logger logger = Logger.getLogger(NotificationServiceImpl.class);
	
	@Resource(name="domainService")
	private DomainService domainService;


	@Autowired
	@Qualifier("mailNotifierFactory")
	private MailNotifierFactory mailNotifierFactory;
	


	/**
	 * 按品牌查找邮件服务器并获取对应的邮件通知器。
	 * 
	 * @param content
	 *            邮件内容
	 * @param type
	 *            邮件类型（内部邮件或外部邮件）
	 * @throws Exception
	 *             无法初始化邮件服务器时抛出
	 */
	private void sendMail(NotificationContent content, MailServerType type)
			throws Exception {
		logger.debug("Send mail with content: " + content);
		logger.debug("Send mail type: " + type);

		// Only the brand selects the server; the type argument appears only in the log lines
		// above. A null server skips the factory call and ends in the same exception as a null
		// notifier.
		MailServer mailServer=domainService.getEnabledMailServer(content.getBrand());
		logger.debug("Send mail with server: " + mailServer);
		INotifier notifier = mailServer == null ? null : mailNotifierFactory.getMailNotifier(mailServer);
		
		// The exception message joins the MAIL_PARAM_ERROR constant, a fixed text and the brand,
		// so the brand that has no usable server shows up in the error.
		if(notifier==null)
			throw new Exception(NotificationServiceExceptionConstants.MAIL_PARAM_ERROR+
					"initial mail server error "+content.getBrand());

	}

	/**
	 * Notification-内部邮件
	 * 
	 * @param content
	 *            发送邮件请求内容
	 */
	public void sendInternalMail(NotificationContent content) throws Exception {
		logger.debug("Access send internal mail");
		//用户输入的值email校验
		if (!CommonValidator.isEmail(content.getTarget())) {
			logger.info("输入email="+content.getTarget()+"格式有误");
			throw new Exception(
					NotificationServiceExceptionConstants.VALIDATION_ERROR
							+ "send internal mail validation failed using "+content.getTarget());
		}
		try {
			sendMail(content, MailServerType.INT);
		} catch (Exception se) { // 异常处理
			logger.error("发送内部邮件出现错误:" ,se);
			throw se;
		}
		logger.debug("Exit send internal mail");
		
		// This is reached only after a notifier was found. getContent() must be non-null, because
		// toString() is called on it below.
		NotificationHistory history=new NotificationHistory();
		
		// Each record gets a random UUID, so repeated requests with identical content still get
		// distinct ids.
		history.setId(UUID.randomUUID().toString());
		history.setBrand(content.getBrand());
		history.setChannel(Channel.MAIL);
		history.setTemplatename(content.getTemplate());
		history.setTarget(content.getTarget());
		history.setContent(content.getContent().toString());
		history.setSenttime(new Date());
		history.setIp(content.getIp());
	}

	/**
	 * Notification-外部邮件
	 * 
	 * @param content
	 *            发送邮件请求内容
	 */
	
	public void sendExternalMail(NotificationContent content) throws Exception {
		logger.debug("Access send external mail");
		
		// Same sequence as sendInternalMail; only the server type handed to sendMail and the log
		// and error texts differ.
		if (!CommonValidator.isEmail(content.getTarget())) {
			logger.info("输入email="+content.getTarget()+"格式有误");
			throw new Exception(
					NotificationServiceExceptionConstants.VALIDATION_ERROR
							+ "send external mail validation failed using "+content.getTarget());
		}
		
		try {
			sendMail(content, MailServerType.EXT);
		} catch (Exception se) { // 异常处理
			logger.error("发送外部邮件出现错误: ", se);
			throw se;
		}
		logger.debug("Exit send external mail");
		
		NotificationHistory history=new NotificationHistory();
		
		history.setId(UUID.randomUUID().toString());
		history.setBrand(content.getBrand());
		history.setChannel(Channel.MAIL);
		history.setTemplatename(content.getTemplate());
		history.setTarget(content.getTarget());
		history.setContent(content.getContent().toString());
		history.setSenttime(new Date());
		history.setIp(content.getIp());

	}

}
