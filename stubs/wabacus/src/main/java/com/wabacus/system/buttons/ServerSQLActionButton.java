/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.buttons;

/**
 * A button that runs SQL on the server; it has a label.
 */
public class ServerSQLActionButton extends AbsButtonType {
	private String label;

	public ServerSQLActionButton() {
	}

	public ServerSQLActionButton(String name, String label) {
		super(name);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
