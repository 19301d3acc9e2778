/*
 * Translates a text by looking it up in the message table and reading the column for the requested
 * language; the input comes back unchanged when no translation applies.
 */
package com.sylanix.rdp.common.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 国际化翻译（RDPUtil.transalate）：按R_SYS_MESSAGE的MESSAGE_TEXT取MESSAGE_语言，无翻译时返回原值
 */
@Service("LanguageService")
public class LanguageService implements RDPBaseBizService {

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		Object value = params.get("value");
		// The input is preset as the result, so another method, a non-string value, or a missing
		// or empty translation all return it as given.
		mapReturn.put("result", value);
		if ("translate".equals(params.get("method")) && value instanceof String) {
			Map<String, String> mapMessage = RDPUtil.queryRowData("SELECT * FROM R_SYS_MESSAGE WHERE MESSAGE_TEXT='"
					+ ((String) value).replaceAll("'", "''") + "'");
			// The column name is built from the language parameter, e.g. language EN reads
			// MESSAGE_EN.
			String strTranslate = mapMessage.get("MESSAGE_" + params.get("language"));
			if (strTranslate != null && strTranslate.length() > 0) {
				mapReturn.put("result", strTranslate);
			}
		}
		return mapReturn;
	}
}
