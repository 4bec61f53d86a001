/*
 * Turns the single bit 0x200 of the main display options on or off, as grinvVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the graph invariants.
 */
public class GrinvVisibleAction extends DispOptsToggle {

	public GrinvVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "grinvVisible", 0x200, false);
	}
}
