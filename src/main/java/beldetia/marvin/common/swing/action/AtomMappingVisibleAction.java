/*
 * Turns the single bit 0x1000 of the panel's main display options on or off, told to listeners as
 * atomMappingVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the atom maps.
 */
public class AtomMappingVisibleAction extends DispOptsToggle {

	public AtomMappingVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "atomMappingVisible", 0x1000, false);
	}
}
