package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;
import beldetia.struc.Molecule;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Makes the implicit hydrogens of the selected molecule explicit, or removes the explicit ones.
 */
public class HydrogenizeAction extends MAction {
	private final boolean add;
	private final MolPanel panel;

	public HydrogenizeAction(ResourceBundle res, MolPanel panel, boolean add) {
		super(res, add ? "addH" : "removeH");
		this.panel = panel;
		this.add = add;
	}

	public void actionPerformed(ActionEvent e) {
		panel.changeMolecule(add ? Molecule::addExplicitHydrogens : Molecule::removeExplicitHydrogens);
	}
}
