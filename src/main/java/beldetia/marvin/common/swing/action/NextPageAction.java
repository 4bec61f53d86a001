/*
 * Menu action that moves to the next page by calling doNextPage on a PagesActions listener.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to the next page.
 */
public class NextPageAction extends MAction {
	private final PagesActions.Listener listener;

	public NextPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "nextPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// Whether a next page exists is for the listener to decide; nothing is checked here.
		listener.doNextPage();
	}
}
