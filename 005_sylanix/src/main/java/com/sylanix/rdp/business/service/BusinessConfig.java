/*
 * Looks up one business configuration row by service name, keeping every enabled, undeleted row of
 * R_COM_BUSINESS in the cache under the key R_COM_BUSINESS and loading them from the database only
 * when the cache returns null. The caller gets a new copy of the matching row, or null when
 * nothing matches or any step throws.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 获得指定的服务名在配置表中的配置信息
 *
 * 功能： 获得指定的服务名在配置表中的配置信息
 *
 */
@Service(value = "BusinessConfig")
public class BusinessConfig implements RDPBaseBizService {

	private static final Logger log = LoggerFactory.getLogger(BusinessConfig.class);

	@Override
	public Map<String, Object> execute(Map<String, Object> param) {
		String serviceName = (String) param.get("SERVICE_NAME");
		Map<String, Object> mapBusiness = null;
		try {
			CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
			Map<String, Map<String, String>> allBusiness = (Map<String, Map<String, String>>) cacheClient
					.get("R_COM_BUSINESS");
			//缓存不存在则重新加载
			if (allBusiness == null) {
				String strSQL = "SELECT BUSINESS_ID,BUSINESS_NAME,"
						+ "BUSINESS_NO,BUSINESS_SERVICE,BUSINESS_BEFORE,"
						+ "BUSINESS_AFTER,BUSINESS_PARAM,DISTRIBUTED_TYPE,"
						+ "BUSINESS_DESC FROM R_COM_BUSINESS WHERE IS_DELETE='0' AND IS_USED = 'D00002'";
				List<Map<String, String>> lisBusiness = RDPUtil.queryData(strSQL);
				// Each row is stored twice, under its BUSINESS_ID and its BUSINESS_NO, so either
				// can be used to look it up; e.g. a row with ID 7 and number ORDER_SAVE is found
				// by "7" and by "ORDER_SAVE". A later row with the same key replaces an earlier
				// one.
				allBusiness = new HashMap<String, Map<String, String>>();
				for (Map<String, String> theBusiness : lisBusiness) {
					String businessId = theBusiness.get("BUSINESS_ID");
					String businessNo = theBusiness.get("BUSINESS_NO");
					String businessService = theBusiness.get("BUSINESS_SERVICE");
					allBusiness.put(businessId, theBusiness);
					allBusiness.put(businessNo, theBusiness);
				}
				cacheClient.save("R_COM_BUSINESS", allBusiness);
			}
			//查找业务的配置信息
			if (allBusiness != null) {
				Map<String, String> mapData = allBusiness.get(serviceName);
				if (mapData != null) {
					// Copying means changes the caller makes to the returned map do not reach the
					// row held in allBusiness.
					mapBusiness = new HashMap<String, Object>();
					mapBusiness.putAll(mapData);
				}
			}

		} catch (Exception e) {
			log.error("读取业务配置失败:" + serviceName, e);
		}
		return mapBusiness;
	}

}
