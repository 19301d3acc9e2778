/*
 * Exercises the business-service layer end to end. A Spring context in this JVM acts as the local
 * web side. A second JVM runs RDPRemoter with runtime id rdp02 and serves the remote side over
 * Dubbo and RabbitMQ. Class setup starts that child process and waits until it consumes from a
 * queue; teardown stops it before closing the context. Tests drive services through MockMvc on
 * BusinessController, through RDPUtil or by queue messages, then check which runtime wrote rows in
 * TEST_T2 and TEST_T3. Queued work finishes asynchronously, so waitFor polls for its effects.
 */
package com.sylanix.rdp.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sylanix.rdp.business.controller.BusinessController;
import com.sylanix.rdp.business.service.MQMessageSend;
import com.sylanix.rdp.business.service.RDPMQMessageConverter;
import com.sylanix.rdp.common.context.RabbitMQUtil;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.remote.RDPRemoter;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * 业务服务：本机（web 一侧，rdp.business.type=local）调用，另起 RDPRemoter 进程（remote、rdp.runtimeid=rdp02）经 Dubbo 和队列执行
 */
public class BusinessTest {

	private static ClassPathXmlApplicationContext context;

	/**
	 * Child JVM running RDPRemoter; it is started once in start and destroyed in stop, so every
	 * test shares the same remote side.
	 */
	private static Process remoter;

	/**
	 * Standalone MockMvc over a directly constructed controller, built at class load, before start
	 * creates the Spring context.
	 */
	private static MockMvc mvc = MockMvcBuilders.standaloneSetup(new BusinessController()).build();

	@BeforeClass
	public static void start() throws Exception {
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		((CacheClient) context.getBean("cacheClient")).delete("R_COM_BUSINESS");
		// The child reuses this JVM's java binary and classpath and opens java.lang and java.math
		// for reflection. It gets rdp.business.type=remote and rdp.runtimeid=rdp02, so the rows it
		// writes can be told apart from local rdp01 rows.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.math=ALL-UNNAMED",
				"-Drdp.business.type=remote", "-Drdp.runtimeid=rdp02", "-cp", System.getProperty("java.class.path"), RDPRemoter.class.getName());
		// Stderr is merged into stdout and both go to target/rdpremoter.log, the place to look
		// when the remote side does not come up.
		remoter = pb.redirectErrorStream(true).redirectOutput(new File("target/rdpremoter.log")).start();
		RabbitAdmin admin = new RabbitAdmin((ConnectionFactory) context.getBean("rabbitConnectionFactory"));
		// Polls at most 120 times at 500 ms, about 60 seconds, until queue rdp.TestDataService3
		// exists and has a consumer. On timeout it just continues, and the queued tests fail
		// later.
		for (int i = 0; i < 120 && !(admin.getQueueProperties("rdp.TestDataService3") != null
				&& (Integer) admin.getQueueProperties("rdp.TestDataService3").get(RabbitAdmin.QUEUE_CONSUMER_COUNT) > 0); i++) {
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// waitFor blocks until the child has exited, so the process is gone before the local
		// context closes.
		remoter.destroy();
		remoter.waitFor();
		context.close();
	}

	static String waitFor(String sql) throws Exception {
		// Polls up to 60 times at 500 ms, about 30 seconds, until the query returns rows, then
		// queries once more and returns the list's text. After a timeout that text is "[]", which
		// the caller's assertEquals reports as the actual value.
		for (int i = 0; i < 60 && RDPUtil.queryData(sql).isEmpty(); i++) {
			Thread.sleep(500);
		}
		return RDPUtil.queryData(sql).toString();
	}

	@Test
	public void webserviceRunsChainAndRemoterTakesQueuedPart() throws Exception {
		String body = mvc.perform(get("/rdp/business/webservice/TestDataService1.htm?TEST_NUM=2&SLEEP_TIME=0"))
				.andReturn().getResponse().getContentAsString();
		JSONObject jReturn = JSONObject.fromObject(body);
		assertEquals("2", jReturn.get("TEST_NUM"));
		assertTrue(jReturn.getString("REQUEST").contains("TEST_NUM"));
		// The local part writes its two TEST_T2 rows as rdp01 before the response returns, so they
		// are checked at once. The queued TEST_T3 part runs in the remoter. HAVING N=2 keeps that
		// query empty until both rows exist, so waitFor keeps polling instead of returning a
		// partial count.
		assertEquals("[{N=2}]", RDPUtil.queryData("SELECT COUNT(1) N FROM TEST_T2 WHERE T_RUNTIME='rdp01'").toString());
		assertEquals("[{N=2}]", waitFor("SELECT COUNT(1) N FROM TEST_T3 WHERE T_RUNTIME='rdp02' HAVING N=2"));
	}

	@Test
	public void controllerTestServiceAndStringService() throws Exception {
		// A single JSON object in inputParam comes back as one object; the array form below comes
		// back as an object keyed by index, "0" and "1".
		String single = mvc.perform(post("/rdp/business/testService").param("serviceNo", "testBusinessSyncService")
				.param("inputParam", "{\"A\":\"1\"}")).andReturn().getResponse().getContentAsString();
		assertEquals("1", JSONObject.fromObject(single).get("A"));
		JSONObject jArray = JSONObject.fromObject(mvc.perform(post("/rdp/business/testService").param("serviceNo", "testBusinessSyncService")
				.param("inputParam", "[{\"A\":\"1\"},{\"A\":\"2\"}]")).andReturn().getResponse().getContentAsString());
		assertEquals("2", jArray.getJSONObject("1").get("A"));
		assertTrue(jArray.getJSONObject("0").containsKey("data2"));
		// The strWebservice route answers in plain text rather than JSON, hence the check that the
		// body does not start with "{".
		String text = mvc.perform(get("/rdp/business/strWebservice/testBusinessSyncService.htm?A=abc"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(text, text.contains("abc") && text.contains("testBusinessSyncService") && !text.startsWith("{"));
	}

	@Test
	public void localRunsBeforeAndAfterOnce() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("T_ID", "9001");
		// Deleting first lets the test rerun; one row with T_NUM 1 and runtime rdp01 is expected.
		RDPUtil.updateData("DELETE FROM TEST_T2 WHERE T_ID=9001");
		Map<String, Object> mapReturn = RDPUtil.execBaseBizService("testBusiness", params);
		assertTrue(mapReturn.containsKey("data1") && mapReturn.containsKey("data2"));
		assertEquals("[{T=1/rdp01}]", RDPUtil.queryData("SELECT CONCAT(T_NUM,'/',T_RUNTIME) T FROM TEST_T2 WHERE T_ID=9001").toString());
	}

	@Test
	public void dubboTypedServiceIsAnsweredByRemoter() {
		RDPUtil.updateData("DELETE FROM TEST_T2 WHERE T_ID=9002");
		// Called without queueing; a row carrying rdp02 shows that the remoter served the
		// Dubbo-typed service.
		RDPUtil.execBaseBizService("testDubbo", new HashMap<String, Object>(Collections.singletonMap("T_ID", "9002")));
		assertEquals("[{T_RUNTIME=rdp02}]", RDPUtil.queryData("SELECT T_RUNTIME FROM TEST_T2 WHERE T_ID=9002").toString());
	}

	@Test
	public void queuedFailureIsRecorded() throws Exception {
		// nanoTime makes the marker unique per run, so the LIKE search below finds only this run's
		// error row.
		String strMark = "bad" + System.nanoTime();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("T_ID", strMark);
		// The third argument true queues the call and RESULT "1" returns at once. The queued run
		// is expected to fail and be recorded in R_COM_BUSINESSERROR with execute type MQ.
		assertEquals("1", RDPUtil.execBaseBizService("TestDataService3", params, true).get("RESULT"));
		assertEquals("[{E=TestDataService3/MQ}]", waitFor("SELECT CONCAT(BUSINESS_SERVICE,'/',EXECUTE_TYPE) E FROM R_COM_BUSINESSERROR WHERE ERROR_PARAM LIKE '%"
				+ strMark + "%'"));
	}

	/** 队列发送失败时本机执行业务的服务（BUSINESS_SERVICE） */
	@Test
	public void failedQueueSendRunsTheBusinessServiceLocally() throws Exception {
		CacheClient cacheClient = (CacheClient) context.getBean("cacheClient");
		RabbitMQUtil rabbitMQUtil = (RabbitMQUtil) context.getBean("RabbitMQUtil");
		RDPUtil.updateData("DELETE FROM TEST_T2 WHERE T_ID=9005");
		// Registers business testMqLocal, backed by TestDataService2, then clears the cached
		// configuration so the new row is picked up.
		RDPUtil.updateData("INSERT INTO R_COM_BUSINESS (BUSINESS_ID,BUSINESS_NAME,BUSINESS_NO,BUSINESS_SERVICE,DISTRIBUTED_TYPE,IS_USED,IS_DELETE)"
				+ " VALUES ('BUSTEST_MQ','队列','testMqLocal','TestDataService2','DD0103','D00002','0')");
		cacheClient.delete("R_COM_BUSINESS");
		System.setProperty("rdp.business.rabbitmq.hosts", "127.0.0.1:1");
		rabbitMQUtil.init();
		try {
			RDPUtil.execBaseBizService("testMqLocal", new HashMap<String, Object>(Collections.singletonMap("T_ID", "9005")), true);
			assertEquals("[{T_RUNTIME=rdp01}]", RDPUtil.queryData("SELECT T_RUNTIME FROM TEST_T2 WHERE T_ID=9005").toString());
		} finally {
			// The property is cleared before init so the configured hosts come back; the inserted
			// row and its cache entry are removed for later tests.
			System.clearProperty("rdp.business.rabbitmq.hosts");
			rabbitMQUtil.init();
			RDPUtil.updateData("DELETE FROM R_COM_BUSINESS WHERE BUSINESS_ID='BUSTEST_MQ'");
			cacheClient.delete("R_COM_BUSINESS");
		}
	}

	/** 消息转换：参数Map（含JSON参数）照常往返，其他类型的对象不反序列化 */
	@Test
	public void converterReadsParamMapsOnly() throws Exception {
		RDPMQMessageConverter converter = new RDPMQMessageConverter();
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("T_ID", "1");
		mapData.put("JSON", JSONObject.fromObject("{\"A\":[1,\"b\"]}"));
		// The map, including a nested JSONObject, must give the same toString after toMessage and
		// fromMessage; a File is written but reads back as null.
		assertEquals(mapData.toString(), String.valueOf(converter.fromMessage(converter.toMessage(mapData, new MessageProperties()))));
		assertNull(converter.fromMessage(converter.toMessage(new File("a.txt"), new MessageProperties())));
	}

	/** MQMessageSend 经队列 rdp.business 交给 ReceiveMessageHandler 执行 TestDataService2，等它写入的 TEST_T2 行 */
	static String sendMsgAndWait(ApplicationContext context, String strId) throws Exception {
		// strId is concatenated unquoted into SQL, so callers pass numeric ids. The delete makes
		// waitFor wait for the new row, and DISTRIBUTED_SERVICE_NAME picks the service that is
		// run.
		RDPUtil.updateData("DELETE FROM TEST_T2 WHERE T_ID=" + strId);
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("DISTRIBUTED_SERVICE_NAME", "TestDataService2");
		mapData.put("T_ID", strId);
		((MQMessageSend) context.getBean("MQMessageSend")).sendMsg(mapData);
		return waitFor("SELECT T_NUM FROM TEST_T2 WHERE T_ID=" + strId);
	}

	@Test
	public void mqMessageSendRunsNamedService() throws Exception {
		assertEquals("[{T_NUM=1}]", sendMsgAndWait(context, "9003"));
	}
}
