package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * Turns the automatic calculation of lone pairs on or off.
 */
public class LonePairsAutoCalc extends DispOptsToggle {

	public LonePairsAutoCalc(ResourceBundle res, MolPanel panel) {
		super(res, panel, "lonePairsAutoCalc", DispOptConsts.LONE_PAIRS_AUTOCALC, false);
	}
}
