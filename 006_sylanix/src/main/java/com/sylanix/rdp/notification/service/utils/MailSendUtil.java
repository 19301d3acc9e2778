/*
 * Sends an email, with optional CC and file attachments, through a javax.mail Session built from a
 * MailServer, using the server's auth user as the From address. The constructor builds the SMTP
 * properties and the authenticator once, so an instance is bound to one server and can send
 * several messages. The full sendMail takes attachments as a JSON array. Entries of type "1" are
 * downloaded from a URL into a temporary file under the working directory, and the finally block
 * deletes these files whether the send succeeds or fails. Other entries are attached from a local
 * path. Every failure is logged and rethrown as an Exception whose message begins with 1011, 1010
 * or 1012.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.notification.domain.MailServer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailSendUtil{

	private static String MAIL_ENCODING = "UTF-8";
	private Logger logger = Logger.getLogger(MailSendUtil.class);
	private MailServer mailServer;
	/**
	 * Passed to Session.getInstance so the session can supply the server's user and password when
	 * SMTP authentication is requested; it also gives the From address.
	 */
	private transient MailAuthenticator authenticator;
	private transient Session session;
	/**
	 * 初始化邮件服务通知实例
	 * @param mailServer
	 */
	public MailSendUtil(MailServer mailServer){
		this.mailServer=mailServer;
		initialMailServer(mailServer);
	}
	
	private void initialMailServer(MailServer mailServer){
		
		Properties properties = new Properties();
		properties.put("mail.smtp.timeout", mailServer.getMail_timeout());
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.host", mailServer.getMail_host());
		properties.put("mail.smtp.port", mailServer.getMail_port());
		authenticator = new MailAuthenticator(mailServer.getMail_authuser(), mailServer.getMail_authpassword());
		// Session.getInstance creates a new session on each call, so instances built for different
		// servers keep separate settings.
		session = Session.getInstance(properties, authenticator);
		
	}

    public void sendMail(String subject,String tagert,String content,JSONArray jsonArray) throws Exception{
    	// Sends with no CC and a plain-text body.
    	sendMail( subject, tagert, "", content, jsonArray, false);
    }

    /**
     * Sends a plain-text body with the given CC list.
     */
    public void sendMail(String subject,String tagert,String tagertCC,String content,JSONArray jsonArray) throws Exception{
    	sendMail( subject, tagert, tagertCC, content, jsonArray, false);
    }

	public void sendMail(final String subject,final String tagert,final String tagertCC,final String content, final JSONArray jsonArray,final boolean htmlFlag) throws Exception{
		// Collects the downloaded attachment files so the finally block can delete them even after
		// a failure.
		List<File> tempfilelist=new ArrayList<File>();
		try {
			MimeMessage msg = new MimeMessage(session);
			MimeMessageHelper helper = new MimeMessageHelper(msg, true, MAIL_ENCODING);
			// The From address is the authentication user, with an empty personal name.
			helper.setFrom(authenticator.getUsername(),"");
			
			// Recipients may be given as one comma-separated string; InternetAddress.parse splits
			// it and throws AddressException, a MessagingException, on bad syntax.
			InternetAddress[] iaToListms=  InternetAddress.parse(tagert);
			helper.setTo(iaToListms);
			
			InternetAddress[] iaCCListms=  InternetAddress.parse(tagertCC);
			helper.setCc(iaCCListms);
			
			helper.setSubject(subject);
			helper.setText(content, htmlFlag);
			JSONObject jsonObject = null;
			if(jsonArray!=null&&jsonArray.size()>0){
				for(int j=0;j<jsonArray.size();j++){
					jsonObject=jsonArray.getJSONObject(j);
					File uploadfile=null;
					// Each entry is read for "type", "filepath" and "filename". A missing key
					// makes getString throw, which the final catch reports under code 1012.
					if("1".equals(jsonObject.getString("type"))){
						//网络url地址
						URL httpurl = new URL(jsonObject.getString("filepath"));
						String fileName=getFileNameFromUrl(jsonObject.getString("filepath"));
						// The file name carries a millisecond timestamp prefix taken from
						// getFileNameFromUrl.
						uploadfile=new File(System.getProperty("user.dir") + "/tempFile/"+fileName);
						FileUtils.copyURLToFile(httpurl,uploadfile);
						tempfilelist.add(uploadfile);
					}else{
						uploadfile=new File(jsonObject.getString("filepath"));
					}
					
					FileSystemResource file = new FileSystemResource(uploadfile);
					// encodeWord turns a non-ASCII display name into a MIME encoded word; the
					// attachment's bytes still come from uploadfile.
					helper.addAttachment(MimeUtility.encodeWord(jsonObject.getString("filename")), file);
				}
			}
			// Transport.send uses the session the message was created with, so the host, port and
			// authenticator from initialMailServer apply.
			Transport.send(helper.getMimeMessage());
			logger.info(new LogMessage("发送邮件","发送邮件开始，接收邮箱地址是："+tagert));
		} catch (UnsupportedEncodingException e) {
			logger.error(new LogMessage("发送邮件","编码格式错误  "),e);
			throw new Exception("1011编码格式错误",e);
		} catch (MessagingException e) {
			logger.error(new LogMessage("发送邮件","设置MimeMessageHelper相关属性错误"),e);
			throw new Exception("1010设置邮件相关属性错误",e);
		} catch (MailSendException e) {
			logger.error(new LogMessage("发送邮件","发送邮件失败，不能连接邮件服务器，或者邮件服务器发送错误: "),e);
			throw new Exception("1012发送邮件失败，不能连接邮件服务器，或者邮件服务器发送错误",e);
		} catch (Exception e) {
			logger.error(new LogMessage("发送邮件","邮件服务器发送未知错误: "),e);
			throw new Exception("1012邮件服务器发送未知错误",e);
		} finally {
			// 发送成功或失败都删除下载的临时文件
			for(File tempfile:tempfilelist){
				if(tempfile.isFile()&&tempfile.exists()){
					tempfile.delete();
				}
			}
		}
	}
	
	public MailServer getMailServer() {
		return mailServer;
	}
	public  static String getFileNameFromUrl(String url){   
        String name = new Long(System.currentTimeMillis()).toString() + ".X";   
        int index = url.lastIndexOf("/");   
        if(index > 0){   
            name = new Long(System.currentTimeMillis()).toString() + "_" + url.substring(index + 1);   
            if(name.trim().length()>0){   
                return name;   
            }   
        }   
        return name;   
} 
	
	
}
