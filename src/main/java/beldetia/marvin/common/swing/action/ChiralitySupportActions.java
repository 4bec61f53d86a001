/*
 * Keeps the choice as a two-bit field in mask 0xC000 from bit 14: off 0, selected 0x4000, all
 * 0x8000.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;

import java.util.ResourceBundle;

/**
 * Which chiral centres are labelled.
 */
public class ChiralitySupportActions extends DispOptsGroup {

	public ChiralitySupportActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "chirality", 0xC000, 14, false, "chiralityOff", "chiralitySelected", "chiralityAll");
	}
}
