/*
 * Turns the single bit 0x800 of the panel's main display options on or off, told to listeners as
 * atomPropertiesVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the atom properties.
 */
public class AtomPropertiesVisibleAction extends DispOptsToggle {

	public AtomPropertiesVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "atomPropertiesVisible", 0x800, false);
	}
}
