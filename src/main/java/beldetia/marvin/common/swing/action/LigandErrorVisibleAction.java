/*
 * Check-box action for ligand errors, tied through DispOptsToggle to the single bit 0x80 under the
 * key ligandErrorVisible.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the ligand errors.
 */
public class LigandErrorVisibleAction extends DispOptsToggle {

	public LigandErrorVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "ligandErrorVisible", 0x80, true);
	}
}
