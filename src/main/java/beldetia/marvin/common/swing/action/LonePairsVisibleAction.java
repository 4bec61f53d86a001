/*
 * Check-box action for showing lone pairs.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * Shows or hides the lone pairs.
 */
public class LonePairsVisibleAction extends DispOptsToggle {

	public LonePairsVisibleAction(ResourceBundle res, MolPanel panel) {
		// LONE_PAIRS_VISIBLE is bit 24, the same bit that MolPainterCommon.areLonePairsVisible
		// tests.
		super(res, panel, "lonePairsVisible", DispOptConsts.LONE_PAIRS_VISIBLE, false);
	}
}
