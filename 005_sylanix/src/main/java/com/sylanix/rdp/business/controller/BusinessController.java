/*
 * Exposes business services over HTTP. Each handler works out a service number and builds a
 * parameter map, passes both to RDPUtil.execBaseBizService, and turns the returned map into the
 * response. testService takes the number and a JSON string from POST arguments and answers with a
 * JSON object. bizService and bizStringService take the number from the last path segment before
 * ".htm" and the parameters from getParameterMap, then write JSON or concatenated strings straight
 * to the response writer.
 */
package com.sylanix.rdp.business.controller;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 接口请控制台
 */
@Controller
@RequestMapping(value = "/rdp/business")
public class BusinessController {

	/**
	 * 测试业务接口调用
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "testService", method = RequestMethod.POST)
	public @ResponseBody
	JSONObject testService(String serviceNo, String inputParam) throws Exception {
		CacheClient cacheClient = (CacheClient)RDPContext.getContext().getBean("cacheClient");
		// The flush runs before the input is parsed, so it happens even when the call later fails.
		cacheClient.flushAll();
		// A null inputParam becomes empty so that startsWith below cannot throw.
		if (inputParam == null) {
			inputParam = "";
		}
		JSONObject jReturn = new JSONObject();
		try {
			// 如果输入参数为数组形式，逐条调用
			if (inputParam.startsWith("[")) {
				JSONArray jDatas = JSONUtil.getJSONArrayFromStr(inputParam);
				// Each array element runs as its own call, and its result is stored under its
				// index, so an input of two objects yields keys "0" and "1".
				for (int i = 0; i < jDatas.size(); i++) {
					Map<String, Object> params = new HashMap<String, Object>();
					JSONObject jData = jDatas.getJSONObject(i);
					if (jData != null) {
						params.putAll(jData);
					}
					Map<String, Object> mapReturn = RDPUtil.execBaseBizService(serviceNo, params);
					// The result map is serialized to JSON text and parsed back to obtain a
					// JSONObject.
					jReturn.put("" + i, JSONUtil.getJSONObjectFromStr(JSONUtil.getJSONStrFromMap(mapReturn)));
				}
			} else {
				// 作为单调用执行
				Map<String, Object> params = new HashMap<String, Object>();
				JSONObject jData = JSONUtil.getJSONObjectFromStr(inputParam);
				if (jData != null) {
					params.putAll(jData);
				}
				Map<String, Object> mapReturn = RDPUtil.execBaseBizService(serviceNo, params);
				jReturn = JSONUtil.getJSONObjectFromStr(JSONUtil.getJSONStrFromMap(mapReturn));
			}
		} catch (Exception e) {
			// Exceptions from parsing or from a call are reported as an HTML-encoded EXCEPTION
			// entry instead of being rethrown; in array mode, results for elements before the
			// failure stay in the object.
			jReturn.put("EXCEPTION", StringUtil.htmlEncode(e.toString()));
		}
		return jReturn;
	}

	/**
	 * 通用接口请注入
	 */
	@RequestMapping(value = { "webservice/**" })
	public ModelAndView bizService(HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception {
		String urlParam = request.getRequestURI();
		// 截断.htm后面的内容
		int nIndex = urlParam.indexOf(".htm");// 找到.htm
		// When the URI has no ".htm", indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException. For /app/rdp/business/webservice/B001.htm, the cut
		// leaves /app/rdp/business/webservice/B001, and the last slash yields B001.
		urlParam = urlParam.substring(0, nIndex);
		String businessNo = "";

		int nEndIndex = urlParam.lastIndexOf("/");// 最后一个 【/】的位置
		// If there is no slash, or the only slash is at index 0, businessNo stays empty.
		if (nEndIndex > 0) {
			// 截取业务编号
			businessNo = urlParam.substring(nEndIndex + 1);
		}

		// 获取请求参数内容
		Map<String, Object> mapRequest = getParameterMap(request);
		mapRequest.putAll(mapRequest);
		JSONObject jReturn = new JSONObject();

		jReturn.put("RESULT", "-1");

		try {
			// 记录输入参数
			String strRequest = JSONUtil.getJSONStrFromMap(mapRequest);
			// 执行业务操作
			Map<String, Object> mapReturn = RDPUtil.execBaseBizService(businessNo, mapRequest);
			// The incoming parameters, as JSON text, are echoed under REQUEST so the caller sees
			// what the service received.
			mapReturn.put("REQUEST", strRequest);
			jReturn = JSONUtil.getJSONObjectFromStr(JSONUtil.getJSONStrFromMap(mapReturn));
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing means nothing is written here and the error is left to Spring's handling.
			throw e;
		}
		response.getWriter().write(jReturn.toString());
		return null;
	}

	/**
	 * 通用接口请注入
	 */
	@RequestMapping(value = { "strWebservice/**" })
	public ModelAndView bizStringService(HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception {
		String urlParam = request.getRequestURI();
		// 截断.htm后面的内容
		int nIndex = urlParam.indexOf(".htm");// 找到.htm
		urlParam = urlParam.substring(0, nIndex);
		String businessNo = "";
		int nEndIndex = urlParam.lastIndexOf("/");// 最后一个 【/】的位置
		if (nEndIndex > 0) {
			// 截取业务编号
			businessNo = urlParam.substring(nEndIndex + 1);
		}

		// 获取请求参数内容
		Map<String, Object> mapRequest = getParameterMap(request);
		mapRequest.putAll(mapRequest);

		try {
			// 执行业务操作
			Map<String, Object> mapReturn = RDPUtil.execBaseBizService(businessNo, mapRequest);
			
			String returnStr = "";
			// Values are cast to String and appended in the key order of the returned map; a
			// non-String value throws ClassCastException, and a null value appends "null".
			for(String key : mapReturn.keySet()){
				returnStr += (String)mapReturn.get(key);
			}
			response.getWriter().write(returnStr);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
	}

	/**
	 * 返回页面上所有的请求参数 如数组 用 , 分割
	 * 
	 * @param request
	 * @return
	 */
	protected Map<String, Object> getParameterMap(HttpServletRequest request) {
		Map properties = request.getParameterMap();
		String method = request.getMethod();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		Iterator entries = properties.entrySet().iterator();
		String name = "";
		String value = "";
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			name = (String) entry.getKey();
			Object valueObj = entry.getValue();
			if (null == valueObj) {
				value = "";
			} else if (valueObj instanceof String[]) {
				// Repeated parameters are joined with commas, so a=1&a=2 gives "1,2"; the trailing
				// comma left by the loop is removed below.
				String[] values = request.getParameterValues(name);
				value = "";
				for (int i = 0; i < values.length; i++) {
					value = value + values[i] + ",";
				}
				if (value.length() > 0) {
					value = value.substring(0, value.length() - 1);
				}
			} else {
				value = request.getParameter(name);
			}
			if (value == null)
				value = "";
			// 处理参数名的一些问题攻击
			name = StringUtil.htmlEncode(name);
			// 程序正常显示中文参数
			if ("GET".equals(method)) {
				try {
					// For GET, the bytes are reread as ISO-8859-1 and decoded as UTF-8 so that
					// UTF-8 query text read as ISO-8859-1 shows correctly; a failure keeps the
					// value as it was.
					value = new String(value.getBytes("ISO8859-1"), "UTF-8");
				} catch (Exception e) {
				}
			}

			// 处理特殊格式的数据 加载 {} [] 对象放置在map
			if (value.startsWith("{")) {
				// A value starting with "{" is stored as a HashMap copy of the parsed object, and
				// the raw string is kept when parsing gives null.
				JSONObject jData = JSONUtil.getJSONObjectFromStr(value);
				if (jData != null) {
					Map map = new HashMap();
					map.putAll(jData);
					returnMap.put(name, map);
				} else {
					returnMap.put(name, value);
				}
			} else if (value.startsWith("[")) {
				JSONArray jArray = JSONUtil.getJSONArrayFromStr(value);
				List<Map> lisData = new ArrayList<Map>();
				if (jArray != null) {
					for (int i = 0; i < jArray.size(); i++) {
						JSONObject jData = jArray.getJSONObject(i);
						Map map = new HashMap();
						map.putAll(jData);
						lisData.add(map);
					}
					returnMap.put(name, lisData);
				} else {
					returnMap.put(name, value);
				}
			} else {
				returnMap.put(name, value);
			}
		}
		return returnMap;
	}
}
