/*
 * Shows the abbreviations of the selected molecule as their full atoms, through the panel's
 * changeMolecule, which repaints the cell afterwards.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Shows the abbreviations of the selected molecule as their atoms.
 */
public class ExpandSgroupAction extends MAction {
	private final MolPanel panel;

	public ExpandSgroupAction(ResourceBundle res, MolPanel panel) {
		super(res, "expandSgroups");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// ContractSgroupAction is the same call with false.
		panel.changeMolecule(m -> m.setAbbreviationsExpanded(true));
	}
}
