/*
 * Radio group that picks which implicit hydrogens are drawn, out of four choices.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Which implicit hydrogens are shown.
 */
public class ImplicitHActions extends DispOptsGroup {

	public ImplicitHActions(ResourceBundle res, MolPanel panel) {
		// The 3 spans bits 0-1, the implicit-hydrogen field in DispOptConsts; two bits hold the
		// four choices.
		super(res, panel, "implicitH", 3, 0, false, "implicitHOff", "implicitHHetero", "implicitHHeteroTerm", "implicitHAll");
	}
}
