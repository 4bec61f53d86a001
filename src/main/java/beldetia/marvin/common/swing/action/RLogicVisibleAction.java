/*
 * Check-box action for the R-logic display, bound under rLogicVisible to the single bit 0x10
 * passed to DispOptsToggle.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the R-logic.
 */
public class RLogicVisibleAction extends DispOptsToggle {

	public RLogicVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "rLogicVisible", 0x10, true);
	}
}
