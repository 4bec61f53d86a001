/*
 * Menu action that opens the panel's selected molecule in MSpace.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;
import beldetia.mspace.MSpace;
import beldetia.struc.Molecule;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Shows the selected molecule in MSpace.
 */
public class OpenMSpaceAction extends MAction {
	private final MolPanel panel;

	public OpenMSpaceAction(ResourceBundle res, MolPanel panel) {
		super(res, "openMSpace");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Molecule m = panel.getSelectedMolecule();
		// With no molecule selected, getSelectedMolecule gives null and the action does nothing,
		// so no MSpace window opens.
		if (m != null) {
			MSpace.show(m);
		}
	}
}
