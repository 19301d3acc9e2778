/*
 * Converts between JSON text and json-lib objects. The parsing methods return null for blank or
 * malformed input instead of throwing, while the serializing methods let errors propagate.
 */
package com.sylanix.rdp.common.util;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON与字符串、Map、List的转换
 */
public class JSONUtil {

	/**
	 * 字符串转为JSONObject，为空或格式错误时返回null
	 */
	public static JSONObject getJSONObjectFromStr(String str) {
		// Blank includes whitespace-only strings, since isEmpty trims.
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		try {
			return JSONObject.fromObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字符串转为JSONArray，为空或格式错误时返回null
	 */
	public static JSONArray getJSONArrayFromStr(String str) {
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		try {
			return JSONArray.fromObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getJSONStrFromMap(Map<?, ?> map) {
		return JSONObject.fromObject(map).toString();
	}

	public static String getJSONStrFromList(List<?> list) {
		return JSONArray.fromObject(list).toString();
	}
}
