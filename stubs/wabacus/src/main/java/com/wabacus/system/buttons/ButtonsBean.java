/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.buttons;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of a report.
 */
public class ButtonsBean {
	private final List<AbsButtonType> lstButtons = new ArrayList<AbsButtonType>();

	/** adds the button unless it is already there */
	public void addButton(AbsButtonType button) {
		if (!lstButtons.contains(button)) {
			lstButtons.add(button);
		}
	}

	public List<AbsButtonType> getAllDistinctButtonsList() {
		return lstButtons;
	}
}
