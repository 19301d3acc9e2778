/*
 * Static helpers for strings and dates used across the program. The two public placeholder
 * replacers share one private loop and one pattern, and differ only in whether a key without a
 * value becomes empty or stays as written. The date helpers all format through a new
 * SimpleDateFormat on each call.
 */
package com.sylanix.rdp.common.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、日期的常用处理
 */
public class StringUtil {
	/**
	 * Matches {KEY} with no braces inside, and group 1 is KEY; in a{b{c}d} only {c} matches.
	 */
	private static final Pattern PARAM_FLAG = Pattern.compile("\\{([^{}]+)\\}");

	public static boolean isEmpty(String strVal) {
		// Whitespace-only strings count as empty.
		return strVal == null || strVal.trim().isEmpty();
	}

	public static boolean isNotEmpty(String strVal) {
		return !isEmpty(strVal);
	}

	/**
	 * 替换字符串（不使用正则），源字符串为空时返回原值
	 */
	public static String safeReplace(String str, String from, String to) {
		if (str == null || from == null || from.length() == 0) {
			return str;
		}
		return str.replace(from, to == null ? "" : to);
	}

	private static String format(Date date, String pattern) {
		// A new instance per call, because SimpleDateFormat is not safe to share between threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getNowTime() {
		return dateTimeToStr(new Date());
	}

	public static String getNowTimeS() {
		return getNowDate() + " 00:00:00";
	}

	public static String getNowTimeE() {
		return getNowDate() + " 23:59:59";
	}

	public static String getNowDate() {
		return dateToStr(new Date());
	}

	public static String getDate(Date date) {
		return dateTimeToStr(date);
	}

	public static String dateToStr(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String dateTimeToStr(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 转为整数，无法转换时返回缺省值
	 */
	public static int toInt(Object value, int defaultValue) {
		try {
			// Null input throws here and so also yields the default; " 12 " gives 12, while "1.5"
			// gives the default.
			return Integer.parseInt(value.toString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 用参数的值替换字符串中的{KEY}，无值时替换为空
	 */
	public static String replaceParam(String str, Map<String, ?> params) {
		return replaceParam(str, params, false);
	}

	/**
	 * 只替换参数中有值的{KEY}，其余保持不变
	 */
	public static String replaceParamHasValue(String str, Map<String, ?> params) {
		return replaceParam(str, params, true);
	}

	private static String replaceParam(String str, Map<String, ?> params, boolean onlyHasValue) {
		if (str == null) {
			return null;
		}
		Matcher matcher = PARAM_FLAG.matcher(str);
		StringBuffer sbReturn = new StringBuffer();
		while (matcher.find()) {
			Object value = params == null ? null : params.get(matcher.group(1));
			// With params {a=1}, "{a}-{b}" becomes "1-" normally and "1-{b}" when only keys with
			// values are replaced.
			String strValue = value == null ? (onlyHasValue ? matcher.group() : "") : value.toString();
			// quoteReplacement keeps $ and backslashes in values literal instead of treating them
			// as group references.
			matcher.appendReplacement(sbReturn, Matcher.quoteReplacement(strValue));
		}
		matcher.appendTail(sbReturn);
		return sbReturn.toString();
	}

	/**
	 * 获取字符串中{KEY}的KEY列表
	 */
	public static List<String> getReplaceFlag(String str) {
		List<String> lisReturn = new ArrayList<String>();
		if (str != null) {
			Matcher matcher = PARAM_FLAG.matcher(str);
			while (matcher.find()) {
				lisReturn.add(matcher.group(1));
			}
		}
		return lisReturn;
	}

	public static String getUuid32() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 按逗号分隔
	 */
	public static List<String> split(String str) {
		List<String> lisReturn = new ArrayList<String>();
		// Blank pieces are dropped and the rest trimmed, so "a, ,b," gives [a, b].
		for (String strItem : split(str, ",")) {
			if (isNotEmpty(strItem)) {
				lisReturn.add(strItem.trim());
			}
		}
		return lisReturn;
	}

	public static String[] split(String str, char separator) {
		return split(str, String.valueOf(separator));
	}

	public static String[] split(String str, String separator) {
		if (str == null) {
			return new String[0];
		}
		// The separator is quoted so it is matched literally, and limit -1 keeps trailing empty
		// items; "a,," gives three items.
		return str.split(Pattern.quote(separator), -1);
	}

	public static String htmlEncode(String str) {
		if (str == null) {
			return null;
		}
		// & is replaced first so that the entities added afterwards are not escaped again.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static String delHTMLTag(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * 千分位格式
	 */
	public static String FormatMicrometer(String str) {
		try {
			// "1234567.891" becomes "1,234,567.89"; null or unparseable input comes back
			// unchanged.
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(str));
		} catch (Exception e) {
			return str;
		}
	}
}
