/*
 * Asks the user for a background colour in a dialog and sets it on the panel, repainting every
 * cell.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;

/**
 * Sets the background to a colour that the user chooses.
 */
public class ChoosebgAction extends MAction {
	private final MolPanel panel;

	public ChoosebgAction(ResourceBundle res, MolPanel panel) {
		super(res, "choosebg");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog starts from the current background and takes the action's name as its title;
		// the panel ignores both arguments of getMolbg.
		Color c = JColorChooser.showDialog(panel, (String) getValue(NAME), panel.getMolbg(0, -1));
		// The chooser gives null when the user cancels, which keeps the old background.
		if (c != null) {
			panel.setMolbg(c);
		}
	}
}
