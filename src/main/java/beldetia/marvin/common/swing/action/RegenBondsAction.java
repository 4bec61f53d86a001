package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;
import beldetia.struc.Molecule;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Makes the bonds of the selected molecule anew from its coordinates.
 */
public class RegenBondsAction extends MAction {
	private final MolPanel panel;

	public RegenBondsAction(ResourceBundle res, MolPanel panel) {
		super(res, "regenBonds");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.changeMolecule(Molecule::regenBonds);
	}
}
