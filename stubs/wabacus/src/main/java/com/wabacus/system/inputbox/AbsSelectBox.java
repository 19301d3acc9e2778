/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.inputbox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A select box: the ids of the parent boxes its options depend on.
 */
public class AbsSelectBox {
	private final Map<String, Boolean> mParentIds = new LinkedHashMap<String, Boolean>();

	/** the ids of the parent boxes, each with whether it must have a value */
	public Map<String, Boolean> getMParentIds() {
		return mParentIds;
	}

	public void addParentId(String parentId, boolean required) {
		mParentIds.put(parentId, required);
	}
}
