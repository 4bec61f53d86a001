package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * The force field of a 3D clean.
 */
public class Clean3dOptsActions extends UserSettingActions {

	public Clean3dOptsActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "clean3dOpts", "mm2", "mmff94");
	}
}
