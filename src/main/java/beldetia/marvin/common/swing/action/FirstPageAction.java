/*
 * Hands the first-page request to the page listener, which decides how to change pages and update
 * the view; the action only forwards.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to the first page.
 */
public class FirstPageAction extends MAction {
	private final PagesActions.Listener listener;

	public FirstPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "firstPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// The listener keeps the page state, so this action holds none.
		listener.doFirstPage();
	}
}
