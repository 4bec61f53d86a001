/*
 * Menu action that shows the source of the panel's selected molecule.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Shows the selected molecule as a molfile.
 */
public class SourceAction extends MAction {
	private final MolPanel panel;

	public SourceAction(ResourceBundle res, MolPanel panel) {
		super(res, "source");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Delegates wholly to MolPanel.showSource; this class adds no selection check of its own.
		panel.showSource();
	}
}
