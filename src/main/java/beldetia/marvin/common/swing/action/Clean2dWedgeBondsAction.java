/*
 * Recomputes the wedge bonds of the selected molecule from its stereo, through the panel's
 * changeMolecule.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;
import beldetia.struc.Molecule;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Sets the wedge bonds of the selected molecule from its stereo.
 */
public class Clean2dWedgeBondsAction extends MAction {
	private final MolPanel panel;

	public Clean2dWedgeBondsAction(ResourceBundle res, MolPanel panel) {
		super(res, "clean2dWedgeBonds");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// changeMolecule runs this on the selected molecule and then repaints it, so this action
		// needs no repaint of its own.
		panel.changeMolecule(Molecule::cleanWedgeBonds);
	}
}
