/*
 * Dispatches on the METHOD entry of a parameter map to send or check SMS verification codes,
 * report the remaining resend time, or pass mail sending to MailServiceImpl. Status codes are
 * written back into the same map, which is then returned. SMS state lives in the cache client,
 * keyed by the caller's cookie value. The code itself is stored under the bare cookie value, and
 * the phone number, resend limit, buffer time, button id, input id and send time are stored under
 * prefixed keys. sendSmsCode fills these entries, while checkSmsCode and getSmsTime only read
 * them; a wrong code also deletes the stored one.
 */
package com.sylanix.rdp.notification.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.notification.service.utils.MailServiceImpl;
import com.sylanix.rdp.notification.service.utils.SmsServiceUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 短信验证码的发送与校验，以及邮件发送
 * <p>
 * 
 */
@Service("notificationSmsService")
public class NotificationSmsService implements RDPBaseBizService {

	private Logger logger = Logger
			.getLogger(NotificationServiceImpl.class);
	@Resource
	private MailServiceImpl mailService;

	/**
	 * Codes are built only from these ten digits, and each position is drawn independently, so a
	 * 6-digit code has 10^6 possible values.
	 */
	private char[] codeSequence = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9' };
	
	/**
	 * createCode overwrites this from rdp.sms.codecount whenever that setting is non-empty, and
	 * the new value stays on this instance.
	 */
	private int codeCount = 6;// 设置codeCount的默认值

	/**
	 * Both limits are in minutes. sendSmsCode replaces them from rdp.sms.timelimit and
	 * rdp.sms.bufftimelimit after a successful send, and the default limitTime of later requests
	 * is taken from them.
	 */
	private int timeLimit = 1;//设置短信默认超时时间1分钟
	private int buffTimeLimit=1;//短信的缓冲时间,1分钟
	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		String method = (String) params.get("METHOD");
		String cookieValue = (String) params.get("COOKIE_VALUE");
		String tid = (String) params.get("TEMPLATE_ID");
		String phoneNo = (String) params.get("PHONE_NO");
		String tagert = (String) params.get("MAIL_TARGET");
		String tagertCC = (String) params.get("MAIL_TARGET_CC");
		String brand = (String) params.get("MAIL_BRAND");
		String contentMapStr = (String) params.get("contentMap");
		String fileMapStr = (String) params.get("fileMap");

		// Any non-empty IS_LIMIT or NUM_LIMIT turns the matching limit off, whatever its text; for
		// example, IS_LIMIT="false" still disables the resend time limit.
		boolean is_limit = true;
		boolean num_limit = true;
		CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
		if ((String) params.get("IS_LIMIT") != null
				&& !"".equals((String) params.get("IS_LIMIT"))) {
			is_limit = false;
		}
		if ((String) params.get("NUM_LIMIT") != null
				&& !"".equals((String) params.get("NUM_LIMIT"))) {
			num_limit = false;
		}

		// This stays an empty map when contentMap is absent, so sendSmsCode can still add the
		// generated smscode and limitTime to it.
		Object contentMap = new HashMap();
		Map cachMap = null;
		if ("sendSmsCode".equals(method)) {
			String resultStr = "1";
			try {
				if (contentMapStr != null && !"".equals(contentMapStr)) {
					contentMap = JSONObject.fromObject(contentMapStr);
				}
				resultStr = sendSmsCode((Map) contentMap, phoneNo, tid, cookieValue,
						is_limit, num_limit);
				// 缓存不接受空值：未给出的按钮、输入框不保存，以免后面的计时也存不下
				if (params.get("BTN_ID") != null)
					cacheClient
							.save("SMS_BTNID" + cookieValue,(String) params.get("BTN_ID"));
				if (params.get("INPUT_ID") != null)
					cacheClient
							.save("SMS_INPUT_ID" + cookieValue,
									(String) params.get("INPUT_ID"));
				// SMS_NOW is written only on result 0, so getSmsTime measures elapsed time from
				// the last successful send. Before any success the key is missing, the unboxing of
				// the null read throws, and getSmsTime reports status 1.
				if ("0".equals(resultStr)) {// 只在发送成功时重新计时
					cacheClient.save("SMS_NOW" + cookieValue,
							System.currentTimeMillis());
				}
			} catch (Exception e) {
				logger.error("发送短信验证码失败", e);
				resultStr = "1";
			}
			params.put("SMS_RETURN_STA", resultStr);
		} else if ("checkSmsCode".equals(method)) {

			try {
				// Status 0 here only means the cache reads succeeded; the verdict on the code
				// itself is carried in VALID.
				params.put("SMS_RETURN_STA", "0");
				cachMap = new HashMap();
				cachMap.put(
						"SMS_BTNID" + cookieValue,
						(String) cacheClient.get("SMS_BTNID" + cookieValue));
				cachMap.put("SMS_INPUT_ID" + cookieValue,(String) cacheClient.get("SMS_INPUT_ID" + cookieValue));
				cachMap.put(cookieValue,(String) cacheClient.get(cookieValue));
				// Cached integers are turned into strings, and missing entries are put as null
				// values.
				cachMap.put("SMS_TIMELIMIT" + cookieValue,
								cacheClient.get("SMS_TIMELIMIT" + cookieValue)!=null?cacheClient.get("SMS_TIMELIMIT" + cookieValue)+"":null);
				cachMap.put("SMS_PHONENO" + cookieValue,
						(String) cacheClient.get("SMS_PHONENO" + cookieValue));
				cachMap.put("SMS_BUFFER_TIMELIMIT" + cookieValue,
						cacheClient.get("SMS_BUFFER_TIMELIMIT" + cookieValue)!=null?cacheClient.get("SMS_BUFFER_TIMELIMIT" + cookieValue)+"":null);
				params.putAll(cachMap);
				String sCode = (String) params.get("SMS_CODE");
				// checkSmsCode returns 1 for a match, 0 for an empty code, 2 for a mismatch
				// against a stored code, and -1 when no code is stored. Results 0 and 2 both
				// become the Integer 0, while -1 becomes the String "2".
				int valid = checkSmsCode(sCode, cookieValue);
				if (valid == 1) { // 验证码正确
					params.put("VALID", valid);
				} else if (valid == 0 || valid == 2) { // 验证码为空或错误
					params.put("VALID", 0);
				}else{
					params.put("VALID", "2");
				}
			} catch (Exception e) {
				params.put("SMS_RETURN_STA", "1");
			}

		} else if ("getSmsTime".equals(method)) {
			try {
				params.put("SMS_RETURN_STA", "0");
				cachMap = new HashMap();
				cachMap.put(
						"SMS_BTNID" + cookieValue,
						(String) cacheClient.get("SMS_BTNID" + cookieValue));
				cachMap.put("SMS_INPUT_ID" + cookieValue,(String) cacheClient.get("SMS_INPUT_ID" + cookieValue));
				cachMap.put(cookieValue,(String) cacheClient.get(cookieValue));
				cachMap.put("SMS_PHONENO" + cookieValue,
						(String) cacheClient.get("SMS_PHONENO" + cookieValue));
				cachMap.put("SMS_BUFFER_TIMELIMIT" + cookieValue,
						cacheClient.get("SMS_BUFFER_TIMELIMIT" + cookieValue)!=null?cacheClient.get("SMS_BUFFER_TIMELIMIT" + cookieValue)+"":null);
				long evertime = (Long) cacheClient.get("SMS_NOW"
						+ cookieValue);
				// Example: with SMS_TIMELIMIT at 60 and a send 45 s ago, leftTime is 15. After 70
				// s the negative result is reported as "0".
				int usedTime = (int) (((System.currentTimeMillis() - evertime) / 1000));
				
				// 剩余可重发时间（秒）
				if(cacheClient.get("SMS_TIMELIMIT" + cookieValue)!=null){
					int leftTime=((Integer)cacheClient.get("SMS_TIMELIMIT" + cookieValue)).intValue()-usedTime;
					if(leftTime>=0){
						cachMap.put("SMS_TIMELIMIT" + cookieValue,(leftTime)+"");
					}else{
						cachMap.put("SMS_TIMELIMIT" + cookieValue,"0");
					}
					
				}
				
				params.putAll(cachMap);
			} catch (Exception e) {
				params.put("SMS_RETURN_STA", "1");
			}

		} else if ("sendMail".equals(method)) {
			// MailServiceImpl's flag 0 maps to MAIL_RETURN_STA "0", and any other value maps to
			// "1".
			int returnFlag = mailService.sendMail(tagert, tagertCC, tid, brand,
					contentMapStr, fileMapStr);
			if (returnFlag == 0) {
				params.put("MAIL_RETURN_STA", "0");
			} else {
				params.put("MAIL_RETURN_STA", "1");
			}
		} else if ("sendMailForContent".equals(method)) {
			String subject = (String) params.get("SUBJECT");
			String content = (String) params.get("CONTENT");
			String htmlFlag = (String) params.get("HTMLFLAG");
			// This variant takes an explicit SUBJECT, CONTENT and HTMLFLAG from the map instead of
			// the JSON contentMap.
			int returnFlag = mailService.sendMail(tagert, tagertCC, tid, brand,
					subject, content, fileMapStr, htmlFlag);
			if (returnFlag == 0) {
				params.put("MAIL_RETURN_STA", "0");
			} else {
				params.put("MAIL_RETURN_STA", "1");
			}
		}

		return params;
	}

	/**
	 * 
	 * @param tid
	 * @param paramMap
	 * @return 0 发送成功, 1 发送异常，-1 在限制时间内在发送, 2 短信接口返回2
	 */
	public String sendSmsCode(Map paramMap, String phoneNo, String tid,
			String cookieValue, boolean timeLimitFlag, boolean numLimitFlag) {

		// "1" is the default result, so a failure before any result is assigned returns "1".
		String resultStr = "1";
		try {
			CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
			// With the time limit on, an existing SMS_TIMELIMIT entry means a code went out within
			// the last timeLimit minutes, so "-1" is returned without sending.
			if (timeLimitFlag && cacheClient.get("SMS_TIMELIMIT" + cookieValue)!=null) {
				int stime = (Integer)cacheClient.get("SMS_TIMELIMIT"
						+ cookieValue);
				resultStr = "-1";
				return resultStr;
			}
			// A smscode supplied by the caller is sent as is; a code is generated only when none
			// is given. A null paramMap skips both defaults.
			if(paramMap!=null&&!paramMap.containsKey("smscode")){
				String tcode = createCode();
				logger.info("SendCode generated");
				paramMap.put("smscode", tcode);
			}
			if(paramMap!=null&&!paramMap.containsKey("limitTime")){
				// limitTime is the total validity in minutes, taken from the values left by the
				// previous successful send; for example, 1 + 1 gives "2".
				paramMap.put("limitTime", (timeLimit+buffTimeLimit)+"");
			}
			
			String returnFlag = SmsServiceUtil.sendMsgLimit(phoneNo, tid,
					paramMap,numLimitFlag);
			logger.info("发送短信返回结果======================="+returnFlag);
			if ("0".equals(returnFlag)) {
				resultStr = "0";// 操作成功
				// The cache entries are written only when the time limit is on. With IS_LIMIT set,
				// the sent code is not stored, and checkSmsCode returns -1 for it.
				if (timeLimitFlag) {// 限制时间可在配置文件里面修改（单位：分钟）
					if(RDPUtil.getSysConfig("rdp.sms.timelimit")!=null&&
							!"".equals(RDPUtil.getSysConfig("rdp.sms.timelimit"))){
						timeLimit=Integer.parseInt(RDPUtil.getSysConfig("rdp.sms.timelimit"));
					}
					if(RDPUtil.getSysConfig("rdp.sms.bufftimelimit")!=null&&
							!"".equals(RDPUtil.getSysConfig("rdp.sms.bufftimelimit"))){
						buffTimeLimit=Integer.parseInt(RDPUtil.getSysConfig("rdp.sms.bufftimelimit"));
					}
					
					// Example with both limits at 1 minute: the code, phone number and buffer time
					// live 120 s, while SMS_TIMELIMIT holds 60 and expires after 60 s. That allows
					// a resend after one minute while the code stays checkable for a further
					// minute.
					cacheClient.save(cookieValue,(String)paramMap.get("smscode"),new Double((timeLimit+buffTimeLimit)*60).longValue());
					cacheClient.save("SMS_TIMELIMIT" + cookieValue,timeLimit*60,new Double((timeLimit)*60).longValue());
					cacheClient.save("SMS_PHONENO" + cookieValue,phoneNo,new Double((timeLimit+buffTimeLimit)*60).longValue());
					cacheClient.save("SMS_BUFFER_TIMELIMIT" + cookieValue,buffTimeLimit*60,new Double((timeLimit+buffTimeLimit)*60).longValue());
					
				} 
			}else if("2".equals(returnFlag)){//验证码没有更新
				resultStr = "2";
			}else {
				resultStr = "1";// 系统异常
			}
		} catch (Exception e) {
			logger.error("发送短信验证码失败", e);
		}
		return resultStr;
	}

	/*
	 * 校验验证码
	 */
	public int checkSmsCode(String sCode, String cookieValue) throws Exception {
		CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
		int valid = -1;
		if (StringUtil.isEmpty(sCode)) { // 验证码为空
			valid = 0;
		} else {
			// The stored code is compared with equals, so only a stored String with the same
			// digits matches.
			Object cachedCode = cacheClient.get(cookieValue);
			if (sCode.equals(cachedCode)) {
				valid = 1;
			} else if(cacheClient.get(cookieValue)!=null){
				valid=2;//验证码错误
				cacheClient.delete(cookieValue);//错误一次即失效，防止穷举
			}
		}
		return valid;
	}

	private String createCode() {
		if(RDPUtil.getSysConfig("rdp.sms.codecount")!=null&&
				!"".equals(RDPUtil.getSysConfig("rdp.sms.codecount"))){
			codeCount=Integer.parseInt(RDPUtil.getSysConfig("rdp.sms.codecount"));
		}
		
		// Each position takes a digit chosen by SecureRandom, and leading zeros are kept; for
		// example, codeCount 6 can yield "040317".
		Random random = new SecureRandom();
		StringBuffer randomCode = new StringBuffer();
		for (int i = 0; i < codeCount; i++) {
			String strRand = String.valueOf(codeSequence[random
					.nextInt(codeSequence.length)]);
			randomCode.append(strRand);
		}
		return randomCode.toString();
	}
}
