/*
 * Sends template-based SMS through an HTTP gateway configured in the database. Enabled templates
 * are cached under number_subject and number_content keys. The content's {KEY} placeholders are
 * filled from the caller's params, and the text is posted with the enabled gateway's account and
 * key. A per-number daily counter in the cache can cap the sends.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.notification.service.NotificationServiceExceptionConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * 短信发送：模板取自R_SYS_NOTIFY_TEMPLATES，经R_SYS_NOTIFY_SMS中启用的短信平台（SMS_PROVIDER为平台地址）发送
 * 
 */
public class SmsServiceUtil {

	private static Logger logger = Logger.getLogger(SmsServiceUtil.class);

	/**
	 * 获取启用的通知模板（缓存），键为 模板编号_subject、模板编号_content
	 * @param cacheClient
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getNotificationTemplateConfig(CacheClient cacheClient) throws Exception {
		Map<String, String> mapTemplate = (Map<String, String>) cacheClient.get("R_SYS_NOTIFY_TEMPLATES");
		// An empty cached map is treated as a miss and reloaded.
		if (mapTemplate == null || mapTemplate.size() == 0) {
			mapTemplate = new HashMap<String, String>();
			for (Map<String, String> mapRow : RDPUtil.queryData("SELECT TEMPLATE_NO,TEMPLATE_SUBJECT,TEMPLATE_CONTENT FROM R_SYS_NOTIFY_TEMPLATES WHERE IS_USED='1' AND IS_DELETE='0'")) {
				mapTemplate.put(mapRow.get("TEMPLATE_NO") + "_subject", mapRow.get("TEMPLATE_SUBJECT"));
				mapTemplate.put(mapRow.get("TEMPLATE_NO") + "_content", mapRow.get("TEMPLATE_CONTENT"));
			}
			// An empty result is not cached, so the next call queries the table again.
			if (mapTemplate.size() > 0) {
				cacheClient.save("R_SYS_NOTIFY_TEMPLATES", mapTemplate);
			}
		}
		return mapTemplate;
	}

	/**
	 * 按模板发送短信，模板中的{KEY}由params填充
	 * @param phoneNo 手机号
	 * @param templateId 模板编号
	 * @param params 模板参数（验证码为smscode）
	 * @param numLimit 是否限制每个号码每天的发送次数（rdp.sms.daylimit）
	 * @return 短信平台的返回值（0 发送成功），超过每天的次数时返回1008
	 */
	public static String sendMsgLimit(String phoneNo, String templateId, Map params, boolean numLimit) throws Exception {
		CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
		// The key joins the phone number with today's yyyy-MM-dd date, so counting starts over
		// each day.
		String strNumKey = "SMS_DAYNUM" + phoneNo + StringUtil.getNowDate();
		int nSendNum = StringUtil.toInt(cacheClient.get(strNumKey), 0);
		// The limit comes from rdp.sms.daylimit, or 10 when it is unset or not a number. With 10,
		// the eleventh send in a day is refused because the count already stands at 10. The config
		// is read only when numLimit is true.
		if (numLimit && nSendNum >= StringUtil.toInt(RDPUtil.getSysConfig("rdp.sms.daylimit"), 10)) {
			logger.info("号码" + phoneNo + "今天的短信已达到发送次数");
			return String.valueOf(NotificationServiceExceptionConstants.SMS_SEND_NUMBER_ERROR);
		}
		// A missing template gives null content, since replaceParam returns null for null input.
		String strContent = StringUtil.replaceParam(getNotificationTemplateConfig(cacheClient).get(templateId + "_content"), params);
		Map<String, String> mapSms = RDPUtil.queryRowData("SELECT SMS_PROVIDER,SMS_ACCOUNT,SMS_KEY FROM R_SYS_NOTIFY_SMS WHERE IS_USED='1' AND IS_DELETE='0'");
		PostMethod post = new PostMethod(mapSms.get("SMS_PROVIDER"));
		try {
			post.getParams().setContentCharset("UTF-8");
			post.addParameter("account", mapSms.get("SMS_ACCOUNT"));
			post.addParameter("password", mapSms.get("SMS_KEY"));
			post.addParameter("mobile", phoneNo);
			post.addParameter("content", strContent);
			new HttpClient().executeMethod(post);
			String strReturn = post.getResponseBodyAsString().trim();
			// Only a reply of 0 raises the counter, so failed sends do not use up the daily quota.
			if ("0".equals(strReturn)) {
				cacheClient.save(strNumKey, nSendNum + 1, 24 * 60 * 60);
			}
			return strReturn;
		} finally {
			post.releaseConnection();
		}
	}
}
