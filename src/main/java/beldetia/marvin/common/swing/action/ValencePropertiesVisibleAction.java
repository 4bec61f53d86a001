/*
 * Check-box action for valence properties, bound under valencePropertiesVisible to the single bit
 * 0x40 that DispOptsToggle receives.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the valence properties.
 */
public class ValencePropertiesVisibleAction extends DispOptsToggle {

	public ValencePropertiesVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "valencePropertiesVisible", 0x40, true);
	}
}
