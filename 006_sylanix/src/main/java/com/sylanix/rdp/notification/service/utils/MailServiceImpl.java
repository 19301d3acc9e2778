/*
 * Sends a notification email chosen by brand and template id. It returns 0 when a message was
 * handed to the mail server and -1 otherwise. Each call loads the enabled mail servers, from the
 * cache or else from DomainService, along with the notification template map. It picks the first
 * server whose brand matches and passes the send to a new MailSendUtil. One overload fills the
 * subject and body from templates keyed by tid, using values from a JSON content map; the other
 * takes the subject and body directly, plus an HTML flag. Exceptions are printed and swallowed, so
 * callers see only the return code.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.notification.domain.MailServer;
import com.sylanix.rdp.notification.service.DomainService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("mailService")
public class MailServiceImpl{

	private Logger logger = Logger.getLogger(MailServiceImpl.class);
	
	@Resource(name="domainService")
	private DomainService domainService;

	/**
	 * 邮件通知调用接口
	 * @param tagert
	 * @param tid
	 * @param brand
	 * @param contentMapStr
	 * @param fileMapStr
	 * @return int
	 */
	public int sendMail(String tagert, String tid, String brand,
			String contentMapStr, String fileMapStr) {
		// Sends with no CC.
		return sendMail( tagert, "", tid, brand,contentMapStr, fileMapStr);
	}
	
	/**
	 * 邮件通知调用接口
	 * @param tagert
	 * @param tagertCC
	 * @param tid
	 * @param brand
	 * @param contentMapStr
	 * @param fileMapStr
	 * @return int
	 */
	public int sendMail(String tagert, String tagertCC, String tid, String brand,
			String contentMapStr, String fileMapStr){
		int returnFlag = -1;
		try {
			// The map stays empty when contentMapStr is null or empty; otherwise the parsed
			// JSONObject, which is itself a Map, is used as the parameter source.
			Map contentMap=new HashMap();
			JSONObject jasonObject;
			JSONArray jsonArray=null;
			if(contentMapStr!=null&&!"".equals(contentMapStr)){
				jasonObject=JSONObject.fromObject(contentMapStr);
				contentMap=jasonObject;
			}
			if(fileMapStr!=null&&!"".equals(fileMapStr)){
				jasonObject=JSONObject.fromObject(fileMapStr);
				// The file JSON must be an object holding a "fileList" array, whose entries carry
				// the type, filepath and filename fields that MailSendUtil reads.
				jsonArray=jasonObject.getJSONArray("fileList");
			}
			Map mailMap = saveMailConfig();
			// saveMailConfig leaves a key out when loading fails, which ends the call here with
			// -1.
			if (mailMap.get("hmMailServers") == null || mailMap.get("hmNotifyTemplate") == null) {
				return returnFlag;
			}
			List<MailServer> mailServerList = (List<MailServer>)mailMap.get("hmMailServers");
			Map<String, String> hmSMSTemplateMap = (Map<String, String>)mailMap.get("hmNotifyTemplate");
			MailServer selectMail = null;
			if (mailServerList != null && mailServerList.size() > 0) {
				for (MailServer mail : mailServerList) {
				// The first server in list order whose brand matches wins. A null brand throws
				// here, and the catch below turns that into a return of -1.
				if (brand.equals(mail.getMail_brand())) {
						selectMail = mail;
						break;
					}
				}
				if (selectMail != null) {
					MailSendUtil commonMailSendUtil = new MailSendUtil(selectMail);
					// Templates are looked up as tid + "_subject" and tid + "_content"; for
					// example, tid "reg" uses "reg_subject" and "reg_content".
					String subject = StringUtil.replaceParam(hmSMSTemplateMap.get(tid+"_subject"), contentMap);
					String content = StringUtil.replaceParam(hmSMSTemplateMap.get(tid+"_content"), contentMap);
					// A null subject or body is sent as an empty string.
					if(subject == null)
					{
						subject = "";
					}
					if(content == null)
					{
						content = "";
					}
					commonMailSendUtil.sendMail(subject, tagert, tagertCC, content, jsonArray);
					returnFlag = 0;
				}
				// This returns -1 when the list has servers but none matches the brand.
				return returnFlag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 is also returned for a null or empty server list and after any exception.
		return returnFlag;
	}
	
	/**
	 * 邮件通知调用接口
	 * @param tagert
	 * @param tagertCC
	 * @param tid
	 * @param brand
	 * @param subject
	 * @param content
	 * @param fileMapStr
	 * @param htmlFlag
	 * @return int
	 */
	public int sendMail(String tagert, String tagertCC, String tid, String brand,
			String subject, String content, String fileMapStr, String htmlFlag){
		int returnFlag = -1;
		try {
			Map contentMap=new HashMap();
			JSONObject jasonObject;
			JSONArray jsonArray=null;
			if(fileMapStr!=null&&!"".equals(fileMapStr)){
				jasonObject=JSONObject.fromObject(fileMapStr);
				jsonArray=jasonObject.getJSONArray("fileList");
			}
			Map mailMap = saveMailConfig();
			if (mailMap.get("hmMailServers") == null || mailMap.get("hmNotifyTemplate") == null) {
				return returnFlag;
			}
			List<MailServer> mailServerList = (List<MailServer>)mailMap.get("hmMailServers");
			Map<String, String> hmSMSTemplateMap = (Map<String, String>)mailMap.get("hmNotifyTemplate");
			MailServer selectMail = null;
			if (mailServerList != null && mailServerList.size() > 0) {
				for (MailServer mail : mailServerList) {
				if (brand.equals(mail.getMail_brand())) {
						selectMail = mail;
						break;
					}
				}
				if (selectMail != null) {
					MailSendUtil commonMailSendUtil = new MailSendUtil(selectMail);
					// Only the exact string "true" selects an HTML body; null or any other value
					// sends plain text.
					if("true".equals(htmlFlag)) {
						commonMailSendUtil.sendMail(subject, tagert, tagertCC, content, jsonArray, true);
					}else {
						commonMailSendUtil.sendMail(subject, tagert, tagertCC, content, jsonArray, false);
					}
					
					returnFlag = 0;
				}
				return returnFlag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnFlag;
	}

	/**
	 * Puts the server list under "hmMailServers" and the template map under "hmNotifyTemplate". If
	 * loading throws, the map keeps only what was stored before the failure. The CacheClient bean
	 * is fetched from RDPContext on each call.
	 */
	private Map<String, Object> saveMailConfig() {
		CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
		Map<String, Object> mailMap = new HashMap<String, Object>();
		try {
			List<MailServer> hmMailServers =  getMailConfig(cacheClient);
			mailMap.put("hmMailServers", hmMailServers);
			Map<String, String> hmNotifyTemplate = SmsServiceUtil.getNotificationTemplateConfig(cacheClient);
			mailMap.put("hmNotifyTemplate", hmNotifyTemplate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailMap;
	}
	
	/**
	 * Reads the server list from the cache key "R_SYS_NOTIFY_MAIL". On a miss or an empty list it
	 * loads the enabled servers from DomainService and stores a non-empty result back. An empty
	 * database result is not cached, so later calls query the database again.
	 */
	public List<MailServer> getMailConfig(CacheClient cacheClient) throws Exception {
		@SuppressWarnings("unchecked")
		List<MailServer> mailServerList = (List<MailServer>) cacheClient.get("R_SYS_NOTIFY_MAIL");
		if (mailServerList == null || mailServerList.size() == 0) {
			mailServerList = domainService.getEnabledMailServers();
			if (mailServerList != null && mailServerList.size() > 0) {
				cacheClient.save("R_SYS_NOTIFY_MAIL", mailServerList);
			}
		}
		return mailServerList;
	}
	
}
