/*
 * Hands the fit-page request to the page listener, which scales the selected page into the cell;
 * the action only forwards.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Fits the selected page into the cell.
 */
public class FitPageAction extends MAction {
	private final PagesActions.Listener listener;

	public FitPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "fitPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// The listener keeps the page state, so this action holds none.
		listener.doFitPage();
	}
}
