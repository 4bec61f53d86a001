/*
 * Asks the panel for new coordinates of the selected molecule in two or three dimensions, passing
 * the dimension it was built with.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Gives the selected molecule new 2D or 3D coordinates.
 */
public class CleanAction extends MAction {
	private final int dim;
	private final MolPanel panel;

	public CleanAction(ResourceBundle res, MolPanel panel, int dim) {
		// The resource key is built from the dimension: 2 gives clean2d and 3 gives clean3d.
		super(res, "clean" + dim + "d");
		this.panel = panel;
		this.dim = dim;
	}

	public void actionPerformed(ActionEvent e) {
		panel.clean(dim);
	}
}
