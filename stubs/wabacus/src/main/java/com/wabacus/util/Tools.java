/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class Tools {
	private static final Pattern SQL_KEYWORDS = Pattern.compile(
			"\\b(select|insert|update|delete|drop|truncate|alter|create|exec|execute|union|and|or)\\b",
			Pattern.CASE_INSENSITIVE);

	/** true for null and for strings of blanks only */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** replaces every occurrence of the literal text from by to */
	public static String replaceAll(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		return src.replace(from, to == null ? "" : to);
	}

	/**
	 * Removes what could change an SQL statement from a value: quotes, semicolons, comment marks
	 * and SQL keywords as whole words.
	 */
	public static String removeSQLKeyword(String value) {
		if (value == null) {
			return null;
		}
		String result = value.replace("'", "").replace(";", "").replace("--", "").replace("/*", "").replace("*/", "");
		return SQL_KEYWORDS.matcher(result).replaceAll("");
	}

	/**
	 * Splits str at each occurrence of the literal separator, keeping empty parts; with trim,
	 * each part is trimmed. Null gives an empty list.
	 */
	public static List<String> parseStringToList(String str, String separator, boolean trim) {
		List<String> lstResults = new ArrayList<String>();
		if (str == null) {
			return lstResults;
		}
		if (separator == null || separator.length() == 0) {
			lstResults.add(trim ? str.trim() : str);
			return lstResults;
		}
		int start = 0;
		while (true) {
			int index = str.indexOf(separator, start);
			String part = index < 0 ? str.substring(start) : str.substring(start, index);
			lstResults.add(trim ? part.trim() : part);
			if (index < 0) {
				break;
			}
			start = index + separator.length();
		}
		return lstResults;
	}
}
