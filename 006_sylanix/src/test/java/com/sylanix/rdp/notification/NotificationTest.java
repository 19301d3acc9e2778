/*
 * Drives the notification services against a local GreenMail SMTP server and an SMS gateway stub
 * whose address comes from the database. SMS tests call notificationSmsService through RDPUtil
 * with a METHOD parameter, using exec and sms to build the parameters. Mail tests read what
 * GreenMail received and flatten the MIME tree with parts. Mailboxes are emptied before each test.
 * Each test instance draws its own phone number and cookie, so codes and limits do not carry from
 * one test to another.
 */
package com.sylanix.rdp.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.notification.domain.NotificationTemplate;
import com.sylanix.rdp.notification.service.DomainService;
import com.sylanix.rdp.notification.service.NotificationServiceImpl;
import com.sylanix.rdp.notification.service.utils.MailNotifierFactory;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 短信验证码与邮件：根上下文、MariaDB、memcached，GreenMail（127.0.0.1:3025）与短信网关替身（stubs/sms-gateway，127.0.0.1:8686）
 */
public class NotificationTest {
	private static ClassPathXmlApplicationContext context;
	private static GreenMail greenMail;
	/**
	 * JUnit makes a new instance per test, so each test gets its own 11-digit number, e.g. 139
	 * followed by 00012345, with %08d padding to eight digits.
	 */
	private String strPhone = "139" + String.format("%08d", new Random().nextInt(100000000));
	/**
	 * Unique per test; the SMS code is cached under this key, and the getSmsTime result keys end
	 * with it.
	 */
	private String strCookie = "TEST_SMS" + StringUtil.getUuid32();

	@BeforeClass
	public static void start() {
		greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Registers rdp@localhost, the sender address the mail tests expect.
		greenMail.setUser("rdp@localhost", "rdp@localhost", "rdp");
		greenMail.start();
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
		greenMail.stop();
	}

	@Before
	public void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * keyValues is read in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last key.
	 */
	private Map<String, Object> exec(String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return RDPUtil.execBaseBizService("notificationSmsService", params);
	}

	private Map<String, Object> sms(String method, String... keyValues) {
		// copyOf pads the eight fixed entries with nulls to the final length and arraycopy fills
		// the tail. sms("getSmsTime") gives 8 entries;
		// sms("sendSmsCode","BTN_ID","btn","INPUT_ID","code") gives 12. A repeated key later in
		// the array overrides the fixed one, because exec puts pairs in order.
		String[] lisParam = Arrays.copyOf(new String[] { "METHOD", method, "COOKIE_VALUE", strCookie, "TEMPLATE_ID", "SMS_CODE", "PHONE_NO", strPhone },
				8 + keyValues.length);
		System.arraycopy(keyValues, 0, lisParam, 8, keyValues.length);
		return exec(lisParam);
	}

	private String gatewayMessages() throws Exception {
		String strUrl = RDPUtil.queryRowData("SELECT SMS_PROVIDER FROM R_SYS_NOTIFY_SMS WHERE SMS_ID='SMS_LOCAL'").get("SMS_PROVIDER");
		// The stub is expected to list what it received at the send URL with /send replaced by
		// /messages.
		return IOUtils.toString(new URL(strUrl.replace("/send", "/messages")), "UTF-8");
	}

	private MimeMessage received() {
		// Fails if no mail arrives within 5 seconds, then returns the first message to
		// to@localhost; the purge before each test keeps older mail out.
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		return greenMail.getReceivedMessagesForDomain("to@localhost")[0];
	}

	// 每个非multipart部分一行：类型 附件名:内容
	private String parts(Part part) throws Exception {
		// Multiparts recurse in order, so nested bodies and attachments each give one line in
		// document order.
		if (part.getContent() instanceof Multipart) {
			Multipart multipart = (Multipart) part.getContent();
			String strReturn = "";
			for (int i = 0; i < multipart.getCount(); i++) {
				strReturn += parts(multipart.getBodyPart(i));
			}
			return strReturn;
		}
		String strName = part.getFileName() == null ? null : MimeUtility.decodeText(part.getFileName());
		// Example: a body part with no file name gives "text/plain null:<p>...</p>\n". The name is
		// MIME-decoded, so a non-ASCII attachment name compares as written.
		return part.getContentType().split(";")[0] + " " + strName + ":" + IOUtils.toString(part.getInputStream(), "UTF-8") + "\n";
	}

	@Test
	public void smsCodeReachesGatewayOnceWithinTimeLimitAndCountsDown() throws Exception {
		// Status "0" means sent. Sending again at once for the same cookie gives "-1", and the
		// remaining time must be between 51 and 60 seconds.
		assertEquals("0", sms("sendSmsCode", "BTN_ID", "btn", "INPUT_ID", "code").get("SMS_RETURN_STA"));
		String strCode = (String) context.getBean(CacheClient.class).get(strCookie);
		assertTrue(strCode.matches("\\d{6}"));
		assertTrue(gatewayMessages().contains(strPhone + "\t您的验证码是" + strCode + "，2分钟内有效。"));
		assertEquals("-1", sms("sendSmsCode").get("SMS_RETURN_STA"));

		Map<String, Object> mapTime = sms("getSmsTime");
		int nLeft = Integer.parseInt((String) mapTime.get("SMS_TIMELIMIT" + strCookie));
		assertTrue(nLeft > 50 && nLeft <= 60);
		assertEquals("btn", mapTime.get("SMS_BTNID" + strCookie));
		assertEquals(strPhone, mapTime.get("SMS_PHONENO" + strCookie));
	}

	@Test
	public void checkSmsCodeRightWrongAndEmpty() throws Exception {
		// contentMap fixes the code at 123456. VALID comes back as Integer 1 or 0 here, while the
		// ended case in the next test is the string "2".
		sms("sendSmsCode", "contentMap", "{\"smscode\":\"123456\"}");
		assertEquals(1, sms("checkSmsCode", "SMS_CODE", "123456").get("VALID"));
		assertEquals(0, sms("checkSmsCode", "SMS_CODE", "654321").get("VALID"));
		assertEquals(0, sms("checkSmsCode", "SMS_CODE", "").get("VALID"));
	}

	@Test
	public void wrongSmsCodeEndsTheCode() throws Exception {
		sms("sendSmsCode", "contentMap", "{\"smscode\":\"123456\"}");
		// After one wrong check, the right code is refused with "2".
		assertEquals(0, sms("checkSmsCode", "SMS_CODE", "654321").get("VALID"));
		assertEquals("2", sms("checkSmsCode", "SMS_CODE", "123456").get("VALID"));
	}

	@Test
	public void dailyLimitPerNumberUnlessNumLimitIsOff() throws Exception {
		// Ten sends with IS_LIMIT "1" succeed and the eleventh gets "1"; adding NUM_LIMIT "1" lets
		// the same number send again.
		for (int i = 0; i < 10; i++) {
			assertEquals("0", sms("sendSmsCode", "IS_LIMIT", "1").get("SMS_RETURN_STA"));
		}
		assertEquals("1", sms("sendSmsCode", "IS_LIMIT", "1").get("SMS_RETURN_STA"));
		assertEquals("0", sms("sendSmsCode", "IS_LIMIT", "1", "NUM_LIMIT", "1").get("SMS_RETURN_STA"));
	}

	@Test
	public void sendMailFillsTemplateWithCcAndAttachment() throws Exception {
		File file = File.createTempFile("notice", ".txt");
		FileUtils.writeStringToFile(file, "附件内容", "UTF-8");
		// fileMap lists the temp file with a display name; the file is deleted only after exec
		// returns, by which time the attachment has been read.
		String strFiles = "{\"fileList\":[{\"type\":\"0\",\"filepath\":\"" + file.getAbsolutePath() + "\",\"filename\":\"附件.txt\"}]}";
		Map<String, Object> mapReturn = exec("METHOD", "sendMail", "MAIL_TARGET", "to@localhost", "MAIL_TARGET_CC", "cc@localhost",
				"TEMPLATE_ID", "MAIL_NOTICE", "MAIL_BRAND", "RDP", "contentMap", "{\"name\":\"张三\",\"message\":\"请查收\"}", "fileMap", strFiles);
		file.delete();
		assertEquals("0", mapReturn.get("MAIL_RETURN_STA"));
		MimeMessage msg = received();
		assertEquals("张三，您有一条新通知", msg.getSubject());
		assertEquals("rdp@localhost", msg.getFrom()[0].toString());
		assertEquals("cc@localhost", msg.getRecipients(RecipientType.CC)[0].toString());
		// Expected order: the template's plain-text body, then the attachment as
		// application/octet-stream under its decoded name.
		assertEquals("text/plain null:<p>张三您好：</p><p>请查收</p>\napplication/octet-stream 附件.txt:附件内容\n", parts(msg));
	}

	@Test
	public void sendMailForContentAsHtmlOrTextAndUnknownBrand() throws Exception {
		String[] lisParam = { "METHOD", "sendMailForContent", "MAIL_TARGET", "to@localhost", "MAIL_TARGET_CC", "", "MAIL_BRAND", "RDP",
				"SUBJECT", "主题", "CONTENT", "<b>内容</b>", "HTMLFLAG", "true" };
		assertEquals("0", exec(lisParam).get("MAIL_RETURN_STA"));
		assertEquals("text/html null:<b>内容</b>\n", parts(received()));
		greenMail.purgeEmailFromAllMailboxes();
		// Index 13 holds the HTMLFLAG value, so the same call now sends text/plain.
		lisParam[13] = "false";
		assertEquals("0", exec(lisParam).get("MAIL_RETURN_STA"));
		assertEquals("主题", received().getSubject());
		// Nothing was purged since the previous receive, so this reads the same single message
		// again.
		assertEquals("text/plain null:<b>内容</b>\n", parts(received()));
		// Index 7 holds the MAIL_BRAND value; a brand with no mail server is expected to return
		// status "1".
		lisParam[7] = "NONE";
		assertEquals("1", exec(lisParam).get("MAIL_RETURN_STA"));
	}

	@Test
	public void commonMailNotifierRendersFreeMarkerTemplate() throws Exception {
		Map<String, Object> mapContent = new HashMap<String, Object>();
		mapContent.put("name", "李四");
		mapContent.put("items", Arrays.asList("一", "二"));
		// Skips the service layer: it takes the enabled mail server for brand RDP, gets its
		// notifier, and sends a FreeMarker template whose {name} subject and items list are filled
		// from the content map.
		context.getBean(MailNotifierFactory.class).getMailNotifier(context.getBean(DomainService.class).getEnabledMailServer("RDP")).sendNotification(
				new NotificationTemplate("notice", "notification/test-notice.ftl", "{name}的通知", "rdp@localhost", "RDP"),
				new NotificationContent("to@localhost", "RDP", "notice", mapContent, "127.0.0.1"));
		MimeMessage msg = received();
		assertEquals("李四的通知", msg.getSubject());
		assertEquals("text/html null:<p>李四您好：</p><p>一</p><p>二</p>\n", parts(msg));
	}

	@Test
	public void internalMailChecksTheAddress() throws Exception {
		NotificationServiceImpl notificationService = (NotificationServiceImpl) context.getBean("notificationService");
		try {
			notificationService.sendInternalMail(new NotificationContent("not-an-address", "RDP", "notice", new HashMap<String, Object>(), null));
			fail();
		} catch (Exception e) {
			// An invalid address must throw with a message starting "1016"; the valid address in
			// the next call must not throw.
			assertTrue(e.getMessage().startsWith("1016"));
		}
		notificationService.sendInternalMail(new NotificationContent("to@localhost", "RDP", "notice", new HashMap<String, Object>(), null));
	}
}
