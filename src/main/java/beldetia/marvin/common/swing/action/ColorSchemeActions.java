/*
 * Stores the index of the chosen scheme in COLOR_SCHEMES, shifted left by 6, within
 * COLOR_SCHEME_MASK; the second scheme gives 1 << 6 = 0x40.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * The colour scheme.
 */
public class ColorSchemeActions extends DispOptsGroup {

	public ColorSchemeActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "colorScheme", DispOptConsts.COLOR_SCHEME_MASK, 6, false, DispOptConsts.COLOR_SCHEMES);
	}
}
