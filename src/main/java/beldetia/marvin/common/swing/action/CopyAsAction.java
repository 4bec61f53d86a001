/*
 * Lets the user pick a text format from a fixed list and hands it to the panel's copyAs, which
 * puts the selected molecule on the clipboard.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Copies the selected molecule in a format that the user chooses.
 */
public class CopyAsAction extends MAction {
	private static final String[] FORMATS = {"mol", "sdf", "smiles", "xyz"};

	private final MolPanel panel;

	public CopyAsAction(ResourceBundle res, MolPanel panel) {
		super(res, "copyAs");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// The list is offered with mol preselected, and the action's name is the prompt.
		Object f = JOptionPane.showInputDialog(panel, getValue(NAME), null, JOptionPane.QUESTION_MESSAGE, null, FORMATS, FORMATS[0]);
		// Null means the dialog was cancelled; otherwise the value is one of the FORMATS strings,
		// so the cast holds.
		if (f != null) {
			panel.copyAs((String) f);
		}
	}
}
