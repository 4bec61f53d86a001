package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Lets the user pick one of the conformers that the last 3D clean of the selected molecule made.
 */
public class Clean3dSelConfAction extends MAction {
	private final MolPanel panel;

	public Clean3dSelConfAction(ResourceBundle res, MolPanel panel) {
		super(res, "clean3dSelectConformer");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.selectConformer();
	}
}
