package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Whether a 2D clean lays out known ring systems by their templates.
 */
public class Clean2dOptsActions extends UserSettingActions {

	public Clean2dOptsActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "clean2dOpts", "clean2dTemplates", "clean2dNoTemplates");
	}
}
