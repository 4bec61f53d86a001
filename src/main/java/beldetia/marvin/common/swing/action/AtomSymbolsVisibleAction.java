/*
 * Turns the ATOM_SYMBOLS bit of the panel's main, not extended, display options on or off;
 * listeners hear it as atomSymbolsVisible, then all cells repaint.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * Shows or hides the atom symbols.
 */
public class AtomSymbolsVisibleAction extends DispOptsToggle {

	public AtomSymbolsVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, panel, "atomSymbolsVisible", DispOptConsts.ATOM_SYMBOLS, false);
	}
}
