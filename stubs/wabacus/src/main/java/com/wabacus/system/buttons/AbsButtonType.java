/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.buttons;

/**
 * A button of a report: its name and style property.
 */
public class AbsButtonType {
	private String name;

	private String styleproperty;

	public AbsButtonType() {
	}

	public AbsButtonType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyleproperty() {
		return styleproperty;
	}

	public void setStyleproperty(String styleproperty) {
		this.styleproperty = styleproperty;
	}
}
