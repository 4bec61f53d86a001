/*
 * Check-box action for atom coloring; its bit 0x100 equals DispOptConsts.COLORING, bit 8.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Turns atom coloring on or off.
 */
public class SetColoringEnabledAction extends DispOptsToggle {

	public SetColoringEnabledAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "coloringEnabled", 0x100, false);
	}
}
