/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.inputbox.option;

import com.wabacus.system.inputbox.AbsSelectBox;

/**
 * The option configuration of a select box: its value (for RDP, the dictionary or query key).
 */
public class SelectboxOptionBean {
	private final AbsSelectBox ownerInputboxObj;

	private String value;

	public SelectboxOptionBean(AbsSelectBox ownerInputboxObj) {
		this.ownerInputboxObj = ownerInputboxObj;
	}

	public AbsSelectBox getOwnerInputboxObj() {
		return ownerInputboxObj;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
