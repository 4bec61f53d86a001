/*
 * Changes the selected molecule through the panel, aromatizing it or giving its Kekule form; the
 * direction is fixed when the action is built.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Aromatizes the selected molecule by the chosen method, or gives its Kekule form.
 */
public class AromatizeAction extends MAction {
	private final boolean aromatize;
	private final MolPanel panel;

	public AromatizeAction(ResourceBundle res, MolPanel panel, boolean aromatize) {
		super(res, aromatize ? "aromatize" : "dearomatize");
		this.panel = panel;
		this.aromatize = aromatize;
	}

	public void actionPerformed(ActionEvent e) {
		// Read on each run, so a method picked later under the same key as AromatizeMethodActions
		// applies at once; with none saved it is daylight.
		String method = panel.getUserSettings().getProperty("aromatizeMethod", "daylight");
		panel.changeMolecule(m -> {
			if (aromatize) {
				m.aromatize(method);
			} else {
				m.dearomatize();
			}
		});
	}
}
