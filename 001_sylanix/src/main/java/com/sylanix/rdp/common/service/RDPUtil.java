/*
 * Static helpers that reach Spring beans through RDPContext. They run raw SQL through
 * QueryDataService and UpdateDataService, run bound-parameter SQL through a JdbcTemplate on the
 * dataSource bean, and rewrite {KEY} placeholders into bound parameters. They also call named
 * service beans, first trying a DistributedService bean when one exists, and read system config,
 * business config, dictionaries, application properties, sequence values and translations. Several
 * results (the file path, run type, language and distributed flag) are kept in static fields once
 * computed.
 */
package com.sylanix.rdp.common.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.dao.HashMapStr;
import com.sylanix.rdp.common.entity.SEQNOGenerator;
import com.sylanix.rdp.common.exception.RDPRuntimeException;
import com.sylanix.rdp.common.exception.RDPRuntimeMessage;
import com.sylanix.rdp.common.util.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.MDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class RDPUtil {
	private final static Logger log = LoggerFactory.getLogger(RDPUtil.class);

	/**
	 * Starts true and becomes false the first time no DistributedService bean is found. Nothing
	 * sets it back, so from then on every call goes straight to the local bean.
	 */
	private static boolean HAS_DISTRIBUTE = true;
	public static Object getObjectByClassName(String className) {
		Object objReturn = null;

		try {
			// The class's no-argument constructor runs twice: once to get the Class object and
			// once for the returned instance. Any failure, such as an unknown class or no usable
			// constructor, is swallowed, and null is returned.
			Class<?> objClass = Class.forName(className).newInstance()
					.getClass();
			objReturn = objClass.newInstance();
		} catch (Exception e) {
		}

		return objReturn;
	}

	/**
	 * Passes the SQL text unchanged to the QueryDataService bean, which is looked up again on
	 * every call.
	 */
	public static List<Map<String, String>> queryData(String querySQL) {
		QueryDataService queryDataService = (QueryDataService) RDPContext
				.getContext().getBean("QueryDataService");

		return queryDataService.queryDataBySql(querySQL);
	}

	public static Map<String, String> queryRowData(String querySQL) {
		QueryDataService queryDataService = (QueryDataService) RDPContext
				.getContext().getBean("QueryDataService");

		return queryDataService.queryRowDataBySql(querySQL);
	}

	public static int updateData(String updateSQL) {
		UpdateDataService updateDataService = (UpdateDataService) RDPContext
				.getContext().getBean("UpdateDataService");

		return updateDataService.updateDataBySql(updateSQL);
	}

	/**
	 * 带参数（?）的查询
	 */
	public static List<Map<String, Object>> queryData(String querySQL, Object... args) {
		// A new JdbcTemplate is built on each call; args bind to the ? marks in order, and each
		// row comes back as a column-to-value map.
		JdbcTemplate jdbcTemplate = new JdbcTemplate((DataSource) RDPContext.getContext().getBean("dataSource"));
		return jdbcTemplate.queryForList(querySQL, args);
	}

	/**
	 * 带参数（?）的查询，返回第一行
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> queryRowData(String querySQL, Object... args) {
		HashMapStr mapResult = new HashMapStr();
		List<Map<String, Object>> lisData = queryData(querySQL, args);
		// With no rows the result is an empty map rather than null; otherwise only the first row
		// is copied.
		if (lisData.size() > 0) {
			mapResult.putAll(lisData.get(0));
		}
		return mapResult;
	}

	/**
	 * 带参数（?）的更新
	 */
	public static int updateData(String updateSQL, Object... args) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate((DataSource) RDPContext.getContext().getBean("dataSource"));
		return jdbcTemplate.update(updateSQL, args);
	}

	/**
	 * 查询：SQL中的{KEY}（或'{KEY}'）作为参数（?），值取自params，无值时为空
	 */
	public static List<Map<String, Object>> queryParamData(String querySQL, Map<String, ?> params) {
		// Example: A='{ID}' AND B={NAME} becomes A=? AND B=?. Because the quoted form is matched
		// first, its quotes disappear with it and no literal '?' is left. The values come from
		// getParamValues, one for each key that StringUtil.getReplaceFlag reports, and they must
		// line up with the ? marks in order.
		return queryData(querySQL.replaceAll(PARAM_SQL_FLAG, "?"), getParamValues(querySQL, params));
	}

	/**
	 * 更新：SQL中的{KEY}（或'{KEY}'）作为参数（?），值取自params，无值时为空
	 */
	public static int updateParamData(String updateSQL, Map<String, ?> params) {
		return updateData(updateSQL.replaceAll(PARAM_SQL_FLAG, "?"), getParamValues(updateSQL, params));
	}

	/**
	 * The first alternative takes a placeholder wrapped in single quotes, the second a bare one;
	 * [^{}]+ rejects empty braces and nested braces.
	 */
	private static final String PARAM_SQL_FLAG = "'\\{[^{}]+\\}'|\\{[^{}]+\\}";

	private static Object[] getParamValues(String strSQL, Map<String, ?> params) {
		List<Object> lisArgs = new ArrayList<Object>();
		for (String strKey : StringUtil.getReplaceFlag(strSQL)) {
			Object value = params == null ? null : params.get(strKey);
			// A missing key or a null params map binds an empty string, not SQL NULL, and every
			// other value binds as its toString text; for example, the integer 5 binds as "5".
			lisArgs.add(value == null ? "" : value.toString());
		}
		return lisArgs.toArray();
	}

	public static void messageBox(String message) {
		// 抛出异常，定义为用户提示消息
		throw new RDPRuntimeMessage(message);
	}
	public static void exception(String message) {
		// 抛出异常，定义为异常
		throw new RDPRuntimeException(message);
	}
	/**
	 * Any failure (missing bean, wrong type, or an exception from execute) returns the exception's
	 * toString text in place of a result, so the caller gets a string either way.
	 */
	public static String execBaseService(String serviceName,String strParam)
	{
		String strReturn = "";
		
		try{

			RDPBaseService rdpBaseService = (RDPBaseService)RDPContext.getContext().getBean(serviceName);
			strReturn = rdpBaseService.execute(strParam);
		}
		catch(Exception e){
			e.printStackTrace();
			strReturn = e.toString();
		}
		
		return strReturn;
	}
	public static Map<String, Object> execBaseBizService(String serviceName,
			Map<String, Object> params, boolean allowSync) {
		// Replaced with a new map because the distributed path writes routing keys into params.
		// The caller's own map is changed in place.
		if(params == null){
			params = new HashMap<String, Object>();
		}
		Date sDate = new Date();
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		
		if (HAS_DISTRIBUTE) {
			RDPBaseBizService distributedService = null;
			try {
				// getBean throws when the bean is not defined; that is caught here and leaves the
				// reference null.
				distributedService = (RDPBaseBizService) RDPContext.getContext().getBean("DistributedService");
			} catch (Exception e) {
				// 未配置分布式服务时按本地服务处理
			}
			if (distributedService != null) {
				params.put("DISTRIBUTED_SERVICE_NAME", serviceName);

				if (allowSync)
					params.put("DISTRIBUTED_ALLOW_SYNC", "true");
				else {
					params.put("DISTRIBUTED_ALLOW_SYNC", "false");
				}
				mapReturn = distributedService.execute(params);
				Date eDate = new Date();
				// Calls taking longer than 500 ms are logged together with their parameters.
				if (eDate.getTime() - sDate.getTime() > 500L) {
					log.info(serviceName + "业务处理时间"
							+ (eDate.getTime() - sDate.getTime()) + ",参数："
							+ params.toString());
				}
				return mapReturn;
			}
			HAS_DISTRIBUTE = false;
		}
		try {
			RDPBaseBizService rdpBaseBizService = (RDPBaseBizService) RDPContext.getContext()
					.getBean(serviceName);
			mapReturn = rdpBaseBizService.execute(params);
		} catch (NoSuchBeanDefinitionException e) {
			log.info(serviceName + e.getMessage());
		} catch (RDPRuntimeException e) {
			throw e;
		} catch (Exception e) {
			log.info(serviceName + e.getMessage());
			throw new RDPRuntimeException(e.getMessage() == null ? e.toString() : e.getMessage());
		}

		Date eDate = new Date();
		if (eDate.getTime() - sDate.getTime() > 500L) {
			log.info(serviceName + "业务处理时间" + (eDate.getTime() - sDate.getTime())
					+ ",参数：" + params.toString());
		}

		return mapReturn;
	}

	public static Map<String, Object> execBaseBizService(String serviceName,
			String method, Map<String, Object> params, boolean allowSync) {
		// params must be non-null here, because put runs before the delegate's null check.
		params.put("method", method);

		return execBaseBizService(serviceName, params, allowSync);
	}

	public static Map<String, Object> execBaseBizService(String serviceName,
			String method, Map<String, Object> params) {
		params.put("method", method);

		return execBaseBizService(serviceName, params, false);
	}

	public static Map<String, Object> execBaseBizService(String serviceName,
			Map<String, Object> params) {

		return execBaseBizService(serviceName, params, false);
	}
	private static String rdpFilePath = null;
	public static String getSysConfig(String param)
	{
			
		if(param.equals("rdp.file.path") && rdpFilePath != null) {
			return rdpFilePath;
		}
		String value = execBaseService("SysConfigService",param);
		// Example: "absolute{ /data/rdp }" has { at index 8 and } at 20, so it yields the path
		// /data/rdp. If that path does not exist, rdp.file.path.backup is read instead. nIndex > 0
		// means a { at position 0 is not accepted.
		if(param.equals("rdp.file.path") && value != null && value.indexOf("absolute") >= 0) {
			int nIndex = value.indexOf("{");
			int nEndIndex = value.indexOf("}");
			if(nEndIndex > nIndex && nIndex > 0) {
				String filePath = value.substring(nIndex+1,nEndIndex).trim();
				File objFile = new File(filePath);
				if(!objFile.exists()) {
					value = execBaseService("SysConfigService", "rdp.file.path.backup");
				}
			}
			
			// The whole config string is cached, not the extracted path, and this happens whenever
			// it contains "absolute".
			rdpFilePath = value;
		}
		
		return value;
	}
	public static Map<String, Object> getBusinessConfig(String param)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("SERVICE_NAME", param);
		
		Map<String, Object> mapReturn = null;
		
		RDPBaseBizService rdpBaseBizService;
		try {
			// Any failure leaves the result null; the requested name travels as SERVICE_NAME.
			rdpBaseBizService = (RDPBaseBizService)RDPContext.getContext().getBean("BusinessConfig");
			mapReturn = rdpBaseBizService.execute(params);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return mapReturn;
	}
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> getDict(String dictCode)
	{
		List<Map<String, String>> lisResult = null;

		try
		{
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("dictcode", dictCode);
		    Map<String, Object> mapResult = RDPUtil.execBaseBizService("DictCommonService", params);
		    // The list is read from the "result" key; a failed call or a missing key gives null.
		    lisResult = (List<Map<String, String>>)mapResult.get("result");
		}
		catch(Exception e)
		{
			
		}

	    return lisResult;
	}
	  public static String getDictItem(String dictCode)
	  {
		if(dictCode == null) {
			return "";
		}
		if(dictCode.length() < 5) {
			return "";
		}
	    // The dictionary code is the first four characters of the item code, and the full code is
	    // compared with each item's value. For example, 1001A searches dictionary 1001 for the
	    // value 1001A. Codes shorter than five characters return "".
	    List<Map<String, String>> listDist = getDict(dictCode.substring(0, 4));
	    if (listDist == null) {
	      return "";
	    }

	    for (Map<String, String> map : listDist) {
	      if (dictCode.equals(map.get("value"))) {
	        return map.get("label");
	      }
	    }

	    return "";
	  }

	  public static String getDictItem(String itemCode, String dictCode)
	  {
		if (dictCode == null || "".equals(dictCode)) {
		    return "";
	    }
	    List<Map<String, String>> listDist = getDict(dictCode);
	    if (listDist == null) {
	      return "";
	    }

	    for (Map<String, String> map : listDist) {
	      // itemCode must be non-null once the dictionary has loaded; the first matching item's
	      // label is returned.
	      if (itemCode.equals(map.get("value"))) {
	        return map.get("label");
	      }
	    }

	    return "";
	  }

	  public static String getAppProperties(String key)
	  {
	    String strReturn = "";
	    try {
	      Resource resource = new ClassPathResource("/application.properties");
	      Properties props = PropertiesLoaderUtils.loadProperties(resource);
	      // A JVM system property with the same key overrides the file value; if neither has the
	      // key, the result is null. The file is read again on every call, and a load failure
	      // returns "".
	      strReturn = System.getProperty(key, props.getProperty(key));
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return strReturn;
	  }
	  private static String rdpRunType = null;
	  public static boolean isDevelop()
	  {
		boolean isDevelop = true;
		// The value is cached only when it is non-null, so a missing property is looked up again
		// on each call. The result is true only for the exact text "develop".
		if(rdpRunType == null)
		{
			rdpRunType = RDPUtil.getAppProperties("rdp.runtype");
		}
		if(!"develop".equals(rdpRunType))
		{
			isDevelop = false;
		}
		return isDevelop;
	  }
	  
	  private static String rdpLang = null;
	  public static String getLang() {
		  if(rdpLang == null) {
			  rdpLang = RDPUtil.getAppProperties("rdp.lang");
			  // A missing value or any value outside the five listed falls back to ZH and is
			  // cached; RDPRuntimeException builds its column name from the result.
			  if(!"ZH".equals(rdpLang)
				&& !"EN".equals(rdpLang)
				&& !"VALUE1".equals(rdpLang)
				&& !"VALUE2".equals(rdpLang)
				&& !"VALUE3".equals(rdpLang)) {
				  rdpLang = "ZH";
			  }
		  }
		  
		  return rdpLang;
	  }
	  
		public static String getSeqVal(String seqNo) {
			return getSeqVal(seqNo, null);
		}

		public static String getSeqVal(String seqNo, Connection conn) {
			return SEQNOGenerator.getInstance(seqNo).getSeqVal(conn);
		}
		
		public static String transalate(String str) {
			// The language comes from the log4j MDC key __rdp_lang on the current thread; without
			// it, the input is returned unchanged.
			String lang = (String)MDC.get("__rdp_lang");
			if(lang != null && lang.length() > 0) {
				return RDPUtil.transalate(str, lang);
			}
			return str;
		}
		
		public static Object transalate(Object obj) {
			String lang = (String)MDC.get("__rdp_lang");
			if(lang != null && lang.length() > 0) {
				return RDPUtil.transalate(obj, lang);
			}
			return obj;
		}
		
		public static String transalate(String str, String lang) {
			String strReturn = str;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "translate");
			params.put("value", str);
			params.put("language", lang);
			
			Map<String, Object> mapReturn = null;
	
			RDPBaseBizService rdpBaseBizService;
			try {
				rdpBaseBizService = (RDPBaseBizService)RDPContext.getContext().getBean("LanguageService");
				mapReturn = rdpBaseBizService.execute(params);
			} catch (Exception e) {

			}
			if(mapReturn != null) {
				// A failed call keeps the original string, but a reply map without a result key
				// gives null.
				strReturn = (String)mapReturn.get("result");
			}
			
			
			return strReturn;
		}
	
		public static Object transalate(Object obj,String lang) {
			Object objReturn = obj;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "translate");
			params.put("value", obj);
			params.put("language", lang);
			
			Map<String, Object> mapReturn = null;
	
			RDPBaseBizService rdpBaseBizService;
			try {
				rdpBaseBizService = (RDPBaseBizService)RDPContext.getContext().getBean("LanguageService");
				mapReturn = rdpBaseBizService.execute(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mapReturn != null) {
				objReturn = mapReturn.get("result");
			}
			
			
			return objReturn;
		}
}
