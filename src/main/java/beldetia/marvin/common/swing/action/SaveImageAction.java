/*
 * Menu action that saves an image of the panel's selected cell.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Saves an image of the selected cell.
 */
public class SaveImageAction extends MAction {
	private final MolPanel panel;

	public SaveImageAction(ResourceBundle res, MolPanel panel) {
		super(res, "saveImage");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// The action only delegates; nothing is caught here, so any failure handling is up to
		// saveImage.
		panel.saveImage();
	}
}
