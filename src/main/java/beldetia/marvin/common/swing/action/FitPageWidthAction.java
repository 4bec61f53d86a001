/*
 * Hands the fit-to-width request to the page listener, which scales the selected page to the
 * cell's width; the action holds no state itself.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Fits the selected page to the width of the cell.
 */
public class FitPageWidthAction extends MAction {
	private final PagesActions.Listener listener;

	public FitPageWidthAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "fitPageWidth");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the listener knows the page and cell sizes.
		listener.doFitPageWidth();
	}
}
