package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Shows or hides the absolute stereo label.
 */
public class AbsLabelVisibleAction extends DispOptsToggle {

	public AbsLabelVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "absLabelVisible", 0x2000000, false);
	}
}
