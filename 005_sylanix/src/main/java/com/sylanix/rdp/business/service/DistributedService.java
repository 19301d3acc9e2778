/*
 * Runs a named business service, wrapped by its configured before and after services, and
 * dispatches it locally, through a DubboExec bean or as a RabbitMQ message, depending on the row
 * returned by RDPUtil.getBusinessConfig. execute copies the request into execMap, runs the before
 * service, merges the configured BUSINESS_PARAM into execMap, dispatches, and then runs the after
 * service on the result. The before and after services that have already run are listed in
 * DISTRIBUTED_HASEXECUTE, and nested dispatches skip them. execDubbo and execMQ both fall back to
 * execLocal when they throw.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.context.RabbitMQUtil;
import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.exception.RDPRuntimeException;
import com.sylanix.rdp.common.exception.RDPRuntimeMessage;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.MapUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Service;

/**
 * 业务分布式处理服务-只负责信息的分布处理
 *
 * 功能： 处理业务的分布处理 1、根据配置的指定前后处理服务：先执行前处理、再执行本服务、再执行后处理 2、支持配置指定的分布处理方式：local、dubbo、mq
 *
 */
@Service(value = "DistributedService")
public class DistributedService implements RDPBaseBizService {

	/** 日志处理对象 */
	private static Log log = LogFactory.getLog(DistributedService.class);
	/** 分布处理的类型 */
	private String DISTRIBUTED_TYPE = null;

	@Override
	public Map<String, Object> execute(Map<String, Object> param) {
		//初始化分布类型：local、remote
		if (DISTRIBUTED_TYPE == null) {
			// The value is read once and kept on this service instance for later calls. When the
			// property is missing it becomes remote, which makes the DD0102 condition below false,
			// so those services run locally.
			DISTRIBUTED_TYPE = RDPUtil.getAppProperties("rdp.business.type");
		}
		//rdp.business.type没有配置时默认为远程
		if (DISTRIBUTED_TYPE == null) {
			DISTRIBUTED_TYPE = "remote";
		}
		//执行参数复制
		Map<String, Object> execMap = new HashMap<String, Object>();
		execMap.putAll(param);

		Map<String, Object> mapReturn = null;
		//读取执行的服务类型
		String serviceName = (String) execMap.get("DISTRIBUTED_SERVICE_NAME");
		String allowSync = (String) execMap.get("DISTRIBUTED_ALLOW_SYNC");
		//服务信息处理
		if (StringUtil.isEmpty(serviceName)) {
			// Without DISTRIBUTED_SERVICE_NAME nothing runs, and the method returns null.
			return mapReturn;
		}

		Map<String, Object> mapBusiness = RDPUtil.getBusinessConfig(serviceName);
		// With no configuration row, the original param is used and both the before and the after
		// service are skipped.
		if (mapBusiness == null) {
			//未配置业务信息，直接本地执行
			mapReturn = execLocal(serviceName, param);
		} else {
			//先执行前处理
			//1、获得前处理的名称，如果存在则先执行前处理
			//2、记录当前分发的服务ID，用于标识当前分发的业务，判断是否执行了待分发的业务、前处理业务
			String beforeService = (String) mapBusiness.get("BUSINESS_BEFORE");
			//如果没有前处理业务，直接执行分发处理
			if (StringUtil.isNotEmpty(beforeService)) {
				// Each name in the list ends with a comma, e.g. "CheckA,CheckB,", so a before
				// service named CheckA counts as done when "CheckA," is found.
				String hasExecuteService = (String) execMap.get("DISTRIBUTED_HASEXECUTE");
				//获得已经执行的服务处理,处理是否执行过前处理
				if (hasExecuteService == null) {
					hasExecuteService = "";
				}
				//前处理未执行，则先完成前处理
				if (hasExecuteService.indexOf(beforeService + ",") < 0 && param != null) {
					//先执行前处理
					RDPUtil.execBaseBizService(beforeService, param, true);
					//记录当前执行的信息
					execMap.put("DISTRIBUTED_SERVICE_NAME", serviceName);
					// The updated list is stored in execMap, which is passed to the dispatched
					// service, so a nested dispatch sees that this before service has already run.
					execMap.put("DISTRIBUTED_ALLOW_SYNC", allowSync);
					//追加前处理执行信息
					hasExecuteService += beforeService + ",";
					//记录当前已经执行前处理业务,用于判断此前前处理业务是否执行
					execMap.put("DISTRIBUTED_HASEXECUTE", hasExecuteService);
				}
			}
			//获得待分发的执行参数
			JSONObject businessParam = JSONUtil.getJSONObjectFromStr((String) mapBusiness.get("BUSINESS_PARAM"));
			if (businessParam != null) {
				Map<String, Object> mapParam = new HashMap<String, Object>();
				mapParam.putAll(businessParam);
				//补充分发服务的参数，如果已经存在则不补充
				MapUtil.mergeMap(execMap, mapParam);
			}
			//读取根据配置的参数执行当前服务
			serviceName = (String) mapBusiness.get("BUSINESS_SERVICE");
			// From here on, serviceName holds the configured BUSINESS_SERVICE, not the requested
			// name, and the row's DISTRIBUTED_TYPE chooses the branch below.
			String distributeType = (String) mapBusiness.get("DISTRIBUTED_TYPE");

			boolean needAfter = true;
			//dubbo远程处理、非同步处理
			if ("DD0102".equals(distributeType) && !"remote".equals(DISTRIBUTED_TYPE)) {
				mapReturn = execDubbo(serviceName, execMap);
			} else if ("DD0103".equals(distributeType) && "true".equals(allowSync)) {
				//mq远程处理、mq异常处理、同步处理
				mapReturn = execMQ((String) mapBusiness.get("BUSINESS_NO"), serviceName, execMap);
				//为空则说明没有发生异常
				if (mapReturn == null) {
					// execMQ returns null only after a successful send. The reply is then just
					// RESULT 1, and the after service is skipped because the service has not run
					// in this process. This branch needs DISTRIBUTED_ALLOW_SYNC to be exactly
					// "true"; any other value leads to local execution.
					mapReturn = new HashMap<String, Object>();
					mapReturn.put("RESULT", "1");
					needAfter = false;
				}
			} else {
				//本地执行、使用execMap:从列表中获取了分发信息
				mapReturn = execLocal(serviceName, execMap);
			}
			//执行后处理，已经执行过的后处理不再执行
			//异步执行的不能包含后处理
			String afterService = (String) mapBusiness.get("BUSINESS_AFTER");
			if (StringUtil.isNotEmpty(afterService) && needAfter) {
				String hasExecuteService = (String) execMap.get("DISTRIBUTED_HASEXECUTE");
				//获得已经执行的服务处理
				if (hasExecuteService == null) {
					hasExecuteService = "";
				}
				//后处理未执行，则执行后处理
				if (hasExecuteService.indexOf(afterService + ",") < 0 && mapReturn != null) {
					// The after service receives the result map itself. Its method is taken from
					// the result or, when that is empty, from the request.
					String method = (String) mapReturn.get("method");
					if (StringUtil.isEmpty(method)) {
						method = (String) execMap.get("method");
					}
					if (method != null) {
						mapReturn.put("method", method);
					}
					//执行后处理
					RDPUtil.execBaseBizService(afterService, mapReturn, true);
					//记录当前执行的信息
					execMap.put("DISTRIBUTED_SERVICE_NAME", serviceName);
					execMap.put("DISTRIBUTED_ALLOW_SYNC", allowSync);
					hasExecuteService += afterService + ",";
					//记录当前已经执行后处理业务
					execMap.put("DISTRIBUTED_HASEXECUTE", hasExecuteService);
				}
			}
		}
		return mapReturn;
	}

	/**
	 * 本地执行
	 * @param serviceName
	 * @param param
	 * @return
	 */
	private Map<String, Object> execLocal(String serviceName, Map<String, Object> param) {
		// RESULT 1 is set before the bean lookup, so a missing bean, which is only logged, still
		// returns this map. When the bean exists, its return value replaces this map and may be
		// null.
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		try {
			mapReturn.put("RESULT", "1");
			//本机执行
			RDPBaseBizService rdpBaseBizService = (RDPBaseBizService) RDPContext.getContext().getBean(serviceName);
			mapReturn = rdpBaseBizService.execute(param);
		} catch (Exception e) {
			// RDPRuntimeMessage is rethrown unchanged. Other failures are logged and rethrown as
			// RDPRuntimeException carrying the message, or the exception's text when the message
			// is null.
			if (e instanceof RDPRuntimeMessage)
				throw (RDPRuntimeMessage) e;
			else if (!(e instanceof NoSuchBeanDefinitionException)) {
				e.printStackTrace();
				if (param != null)
					log.debug(
							new LogMessage("执行业务服务", "调用" + serviceName + ":" + DISTRIBUTED_TYPE + "失败;" + param.toString()),
							e);
				String errorInfo = e.getMessage();
				if (errorInfo == null) {
					errorInfo = e.toString();
				}
				throw new RDPRuntimeException(errorInfo);
			} else {
				log.info(serviceName + " is not exist!");
			}
		}
		return mapReturn;
	}

	/**
	 * dubbo远程处理，dubbo不可用时本机执行
	 * @param serviceName
	 * @param param
	 * @return
	 */
	private Map<String, Object> execDubbo(String serviceName, Map<String, Object> param) {
		Map<String, Object> mapReturn = null;
		try {
			// Any exception here, whether the DubboExec bean is missing or the remote call fails,
			// falls back to execLocal with the same name and parameters.
			DubboExec dubboExec = (DubboExec) RDPContext.getContext().getBean("DubboExec");
			//dubbo执行
			mapReturn = dubboExec.execute(serviceName, param);
		} catch (Exception e) {
			//dubbo不可用，使用本机执行
			mapReturn = execLocal(serviceName, param);
		}
		return mapReturn;
	}

	/**
	 * mq消息处理
	 * @param serviceNo 业务编号（队列名）
	 * @param serviceName 业务服务，发送失败时本地执行
	 * @param param
	 * @return ,执行了则返回值为null、否则执行了本地消息处理
	 */
	private Map<String, Object> execMQ(String serviceNo, String serviceName, Map<String, Object> param) {
		Map<String, Object> mapReturn = null;
		try {
			RabbitMQUtil.sendMessage(serviceNo, param);
		} catch (Exception e) {
			mapReturn = execLocal(serviceName, param);
		}
		return mapReturn;
	}

}
