/*
 * Groups the four aromatization methods as one choice kept in the user settings under
 * aromatizeMethod, the key that AromatizeAction reads, starting from daylight.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * The CDK aromaticity model that aromatization uses.
 */
public class AromatizeMethodActions extends UserSettingActions {

	public AromatizeMethodActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "aromatizeMethod", "daylight", "cdk", "piBonds", "cdkAllowingExocyclic");
	}
}
