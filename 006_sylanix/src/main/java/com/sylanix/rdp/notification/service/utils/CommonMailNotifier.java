/*
 * Sends one templated notification email through the SMTP server described by a MailServer, using
 * Spring's JavaMailSenderImpl as the sender. The constructor copies the server's host, port,
 * timeout and credentials into the inherited sender settings, so each instance is bound to one
 * server. sendNotification builds a UTF-8 multipart message and fills the subject's placeholders
 * from the content map. It then has ContentAssambler render the HTML body and sends the message.
 * Encoding, message-building and send failures are logged and rethrown as plain Exceptions whose
 * messages start with the codes 1011, 1010 or 1012.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.notification.NotificationContent;
import com.sylanix.rdp.notification.domain.MailServer;
import com.sylanix.rdp.notification.domain.NotificationTemplate;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * 公共邮件通知类
 * @see ContentAssambler
 * @see JavaMailSenderImpl
 */
public class CommonMailNotifier extends JavaMailSenderImpl implements
		INotifier {

	/**
	 * Charset given to MimeMessageHelper for the subject, the body and the sender's personal name.
	 */
	private static String MAIL_ENCODING = "UTF-8";
	private Logger logger = Logger.getLogger(CommonMailNotifier.class);
	private MailServer mailServer;
	private ContentAssambler contentAssambler;
	
	/**
	 * 初始化邮件服务通知实例
	 * @param mailServer
	 * @param contentAssambler
	 */
	public CommonMailNotifier(MailServer mailServer, ContentAssambler contentAssambler){
		this.mailServer=mailServer;
		this.contentAssambler =contentAssambler;
		initialMailServer(mailServer);
	}
	
	private void initialMailServer(MailServer mailServer){
		this.setHost(mailServer.getMail_host());
		this.setPort(mailServer.getMail_port());
		Properties properties = new Properties();
		properties.put("mail.smtp.timeout", mailServer.getMail_timeout());
		// SMTP authentication is always switched on, using the server's auth user and password set
		// below.
		properties.put("mail.smtp.auth", "true");
		this.setUsername(mailServer.getMail_authuser());
		this.setPassword(mailServer.getMail_authpassword());
		this.setJavaMailProperties(properties);
	}
	
	/**
	 * 发送邮件通知
	 * @see com.sylanix.rdp.notification.service.utils.INotifier#sendNotification(com.sylanix.rdp.notification.domain.NotificationTemplate, com.sylanix.rdp.notification.NotificationContent)
	 */
	public void sendNotification (NotificationTemplate mailTemplate,
			NotificationContent content) throws Exception {
		try {
			MimeMessage msg = createMimeMessage();
			// The true flag makes the message multipart, so the HTML body set below is held in its
			// own MIME part.
			MimeMessageHelper helper = new MimeMessageHelper(msg, true, MAIL_ENCODING);
			helper.setFrom(mailTemplate.getSendaddress(),mailTemplate.getSendername());
			helper.setTo(content.getTarget());
			String strSuject = mailTemplate.getSubject();
			// Subject placeholders are written as {flag}, and each flag is looked up in the
			// content map and replaced everywhere in the subject. For example, "Order {id}
			// shipped" with id=42 becomes "Order 42 shipped". A flag with no value stays in the
			// subject as written.
			List<String> lisReplace = StringUtil.getReplaceFlag(strSuject);
			String strReplace = "";
			Object objValue = null;
			for (int i = 0; i < lisReplace.size(); i++) {
				strReplace = lisReplace.get(i);
				objValue = content.getContent().get(strReplace);
				if(objValue != null)
				{
					// quoteReplacement keeps any $ or \ in the value literal; without it,
					// replaceAll would read them as group references.
					strSuject = strSuject.replaceAll("\\{" + strReplace + "\\}", Matcher.quoteReplacement(objValue.toString()));
				}
			}
			helper.setSubject(strSuject);	
			// Exceptions thrown while rendering the body are not caught below and reach the caller
			// with ContentAssambler's own error codes.
			String strContent = contentAssambler.renderContent(content, mailTemplate);
			// The true flag marks the body as HTML.
			helper.setText(strContent,true);
			this.send(helper.getMimeMessage());
			// This line is logged only after send returns without an exception.
			logger.info(new LogMessage("发送邮件","发送邮件开始，接收邮箱地址是："+content.getTarget()));
		} catch (UnsupportedEncodingException e) {
			logger.error(new LogMessage("发送邮件","编码格式错误  "),e);
			throw new Exception("1011编码格式错误",e);
		} catch (MessagingException e) {
			logger.error(new LogMessage("发送邮件","设置MimeMessageHelper相关属性错误"),e);
			throw new Exception("1010设置邮件相关属性错误",e);
		} catch (MailSendException e) {
			// MailSendException is Spring's runtime exception for failures while talking to the
			// server; other runtime exceptions pass through unwrapped.
			logger.error(new LogMessage("发送邮件","发送邮件失败，不能连接邮件服务器，或者邮件服务器发送错误: "),e);
			throw new Exception("1012发送邮件失败，不能连接邮件服务器，或者邮件服务器发送错误",e);
		} 
	}
	
	public MailServer getMailServer() {
		return mailServer;
	}


}
