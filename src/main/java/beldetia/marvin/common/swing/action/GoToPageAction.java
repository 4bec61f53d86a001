package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to a page that the user names, from the status bar.
 */
public class GoToPageAction extends MAction {
	private final PagesActions.Listener listener;

	public GoToPageAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "goToPage");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		listener.doGoToPage();
	}
}
