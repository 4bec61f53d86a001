/*
 * Turns the single bit 0x10000 of the main display options on or off, as ezVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the E/Z labels.
 */
public class EzVisibleAction extends DispOptsToggle {

	public EzVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "ezVisible", 0x10000, false);
	}
}
