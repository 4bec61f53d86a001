/*
 * A one-step shortcut for copying the selected molecule to the clipboard as SMILES text, with no
 * format dialog in between.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Copies the selected molecule as SMILES.
 */
public class CopySMILESAction extends MAction {
	private final MolPanel panel;

	public CopySMILESAction(ResourceBundle res, MolPanel panel) {
		super(res, "copySmiles");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// This is the same call that CopyAsAction makes when smiles is chosen.
		panel.copyAs("smiles");
	}
}
