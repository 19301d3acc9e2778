/*
 * Records a failed business call as one error row. The caller's map supplies the service name,
 * execute type and exception text, and a generated id and the current time are added here.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.business.dao.BusinessMapper;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 记录业务执行中产生的异常信息
 *
 */
@Service(value = "BusinessErrorService")
public class BusinessErrorService implements RDPBaseBizService {

	//日志处理对象
	private static final Logger log = LoggerFactory.getLogger(BusinessErrorService.class);

	@Autowired
	private BusinessMapper businessMapper;

	/**
	 * 将异常信息记录到日志表中
	 */
	@Override
	public Map<String, Object> execute(Map<String, Object> param) {
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		//执行业务处理
		try {
			// Set before the insert and never changed, so callers get "1" even when recording
			// fails.
			mapReturn.put("RESULT", "1");
			//补充处理的参数
			Map<String, String> mapInsert = new HashMap<String, String>();
			mapInsert.put("ERROR_ID", StringUtil.getUuid32());
			mapInsert.put("BUSINESS_SERVICE", (String) param.get("DISTRIBUTED_SERVICE_NAME"));
			mapInsert.put("EXECUTE_TYPE", (String) param.get("EXECUTE_TYPE"));
			mapInsert.put("ERROR_TIME", StringUtil.getNowTime());
			mapInsert.put("ERROR_EXCEPTION", (String) param.get("ERROR_EXCEPTION"));
			// Stores the whole parameter map as text, keeping entries beyond the three read above.
			mapInsert.put("ERROR_PARAM", param.toString());

			businessMapper.insertBusinessError(mapInsert);
		} catch (Exception e) {
			// A non-String value in a cast or a failed insert lands here, and is logged with the
			// parameters rather than rethrown.
			log.error(e.toString() + ":" + param.toString());
		}
		return mapReturn;
	}

}
