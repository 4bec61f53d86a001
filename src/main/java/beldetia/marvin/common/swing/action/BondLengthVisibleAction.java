/*
 * Turns the single bit 0x2000 of the panel's main display options on or off, told to listeners as
 * bondLengthVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the bond lengths.
 */
public class BondLengthVisibleAction extends DispOptsToggle {

	public BondLengthVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "bondLengthVisible", 0x2000, false);
	}
}
