/*
 * Email syntax check, where null returns false.
 */
package com.sylanix.rdp.notification.service.utils;

import java.util.regex.Pattern;

/**
 * 通知参数校验
 * 
 */
public class CommonValidator {

	/**
	 * Requires local@domain, with word characters, dots, plus or dash in the local part; the
	 * domain may lack a dot, so user@host passes.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*$");

	public static boolean isEmail(String strEmail) {
		return strEmail != null && EMAIL.matcher(strEmail).matches();
	}
}
