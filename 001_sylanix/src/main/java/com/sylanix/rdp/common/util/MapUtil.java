/*
 * Copies into a target map the entries it lacks from a source map; a null map on either side does
 * nothing.
 */
package com.sylanix.rdp.common.util;

import java.util.Map;

public class MapUtil {

	/**
	 * 将源Map中目标Map没有的项补充到目标Map，已经存在的不补充
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void mergeMap(Map target, Map source) {
		if (target == null || source == null) {
			return;
		}
		for (Object key : source.keySet()) {
			// Tests containsKey, not the value, so a key mapped to null in the target is kept.
			if (!target.containsKey(key)) {
				target.put(key, source.get(key));
			}
		}
	}
}
