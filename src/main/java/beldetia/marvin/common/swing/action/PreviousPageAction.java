/*
 * Menu action that steps back one page through a PagesActions listener's doPreviousPage.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to the previous page.
 */
public class PreviousPageAction extends MAction {
	private final PagesActions.Listener listener;

	public PreviousPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "previousPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// The listener owns the page position and decides what happens on the first page.
		listener.doPreviousPage();
	}
}
