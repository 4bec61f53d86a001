/*
 * Menu action that jumps to the last page by handing the request to a PagesActions listener.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to the last page.
 */
public class LastPageAction extends MAction {
	private final PagesActions.Listener listener;

	public LastPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "lastPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		// Paging is left to the listener; the action keeps no page state of its own.
		listener.doLastPage();
	}
}
