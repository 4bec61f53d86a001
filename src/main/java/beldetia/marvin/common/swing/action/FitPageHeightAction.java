/*
 * Hands the fit-to-height request to the page listener, which scales the selected page to the
 * cell's height; the action holds no state itself.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Fits the selected page to the height of the cell.
 */
public class FitPageHeightAction extends MAction {
	private final PagesActions.Listener listener;

	public FitPageHeightAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "fitPageHeight");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the listener knows the page and cell sizes.
		listener.doFitPageHeight();
	}
}
