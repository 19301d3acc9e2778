/*
 * Static helper that hashes a string's UTF-8 bytes with MD5 through Spring's DigestUtils.
 */
package com.sylanix.rdp.web.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class SecurityUtil {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String MD5(String str) {
		// A null str throws NullPointerException from getBytes before any hashing starts.
		return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
	}
}
