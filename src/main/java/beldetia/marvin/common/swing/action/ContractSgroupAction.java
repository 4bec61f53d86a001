/*
 * Shows the abbreviations of the selected molecule collapsed to their labels, through the panel's
 * changeMolecule, which repaints the cell afterwards.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Shows the abbreviations of the selected molecule as their labels.
 */
public class ContractSgroupAction extends MAction {
	private final MolPanel panel;

	public ContractSgroupAction(ResourceBundle res, MolPanel panel) {
		super(res, "contractSgroups");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// ExpandSgroupAction is the same call with true.
		panel.changeMolecule(m -> m.setAbbreviationsExpanded(false));
	}
}
