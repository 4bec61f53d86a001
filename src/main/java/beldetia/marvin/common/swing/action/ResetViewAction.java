/*
 * Menu action that resets the view of the panel's selected cell.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Resets the view of the selected cell.
 */
public class ResetViewAction extends MAction {
	private final MolPanel panel;

	public ResetViewAction(ResourceBundle res, MolPanel panel) {
		super(res, "resetView");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// The reset itself, including which cell it affects, is done by MolPanel.resetView.
		panel.resetView();
	}
}
