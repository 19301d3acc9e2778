/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Small helpers the plug-ins call.
 */
public class WabacusUtils {
	/** encodes a configured file path (such as relative{/files/}) so that it can travel in a URL */
	public static String encodeFilePath(String filepath) {
		if (filepath == null) {
			return null;
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(filepath.getBytes(StandardCharsets.UTF_8));
	}
}
