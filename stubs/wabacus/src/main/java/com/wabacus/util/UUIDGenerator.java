/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.util;

import java.util.UUID;

/**
 * Generates ids.
 */
public class UUIDGenerator {
	/** a random UUID as 32 hexadecimal digits */
	public static String generateID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
