/*
 * Check-box action for R-groups, flipping bit 26 (0x4000000), the bit DispOptConsts assigns to
 * R-groups.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the R-groups.
 */
public class RgroupsVisibleAction extends DispOptsToggle {

	public RgroupsVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "rgroupsVisible", 0x4000000, false);
	}
}
